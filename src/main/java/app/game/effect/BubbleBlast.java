/*
 * Works like the bomb blast but over a wider area. collectCells gathers a 5x5 block of in-view
 * positions around the origin. The constructor adds a flash image that removes itself through its
 * own action chain, plus a bomb SpineActor with different scale and speed arguments. It then
 * chains stepDelay/2, a Runnable handing every collected cell to cellHandler, another stepDelay/2
 * and a Runnable calling Z. With stepDelay at 0.5, each half step is 0.25, against 0.35 in the
 * bomb version.
 */
package app.game.effect;

import app.game.Board;
import app.game.GameListener;
import app.game.GridPosition;
import app.game.GridPositionList;
import c3.i_2;
import d3.o_2;
import app.board.t_2;
import spine.SpineActor;
import ui.buttons.Assets;

public class BubbleBlast extends c3.e_2 {

	private Board board;
	private GridPosition origin;
	private double elapsed;
	private GameListener.ValueListener cellHandler;
	private static float stepDelay = 0.5f;
	private GridPositionList cells;
	
	public BubbleBlast(GridPosition pos, Board board, GameListener.ValueListener cellHandler) {
		this.cellHandler = cellHandler;
		this.board = board;
		this.elapsed = 0;
		this.origin = pos;
		
		collectCells();
		
		// Base flash
		final t_2 image = new t_2(Assets.effectsAtlas().h("bubble_dis"));
		image.k0(1);
		// Uses the same cell-to-coordinate mapping as the spine below, so the flash and the
		// animation share one centre.
		image.m0(pos.row * 70f + 35f - image.I()/2f, (board.cols - 1 - pos.col) * 70f + 35f - image.x()/2f);
		image.g0(1f, 1f, 1f, 0.9f);
		image.p0(0.5f);
		// The flash's chain ends in a Runnable that calls Z on the image itself, so its removal
		// does not depend on the outer sequence.
		image.j(d3.a_2.E(d3.a_2.n(d3.a_2.A(8, 8, 0.5f), d3.a_2.c(0.4f, 0.5f)), d3.a_2.w(new Runnable() {
			@Override
			public void run() {
				image.Z();
			}
}	)));
		
		// Bubble animation
		final SpineActor spine = new SpineActor("bomb", Assets.getAtlas("spine/bomb.atlas"), 0.7f, "animation", false);
		spine.m0(pos.row * 70f + 35f - spine.I()/2f, (board.cols - 1 - pos.col) * 70f + 35f + -spine.x()/2f);
		spine.setTimeScale(1.1f);

		
		F0(spine);
 
		d3.g_2 sequence = new o_2();

		sequence.h(d3.a_2.e(stepDelay/2f));
		sequence.h(d3.a_2.w(new Runnable() {
			@Override
			public void run() {
				for (GridPosition pos : cells) {
					cellHandler.onValue(pos.row, pos.col);
				}
			}	
		}));
		sequence.h(d3.a_2.e(stepDelay/2f));
		sequence.h(d3.a_2.w(new Runnable() {
			@Override
			public void run() {
				Z();
			}	
		}));
		j(sequence);
		t0(i_2.disabled);
	}
		
	private void collectCells() {
		cells = new GridPositionList();
		// The same scan as the bomb blast, widened to origin ±2. That gives at most 25 positions,
		// and any that inView rejects are dropped.
		for (int row = origin.row - 2; row <= origin.row + 2; row++) {
			for (int col = origin.col - 2; col <= origin.col + 2; col++) {
				if (board.inView(row, col))
					cells.add(new GridPosition(row, col));
			}
		}
	}

}

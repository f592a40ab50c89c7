/*
 * Builds a timed blast around one grid position. The constructor first runs collectCells, which
 * fills cells with the 3x3 block centred on the origin that board.inView accepts. It then places a
 * bomb SpineActor over the origin and chains a sequence with a stepDelay/2 value, a Runnable
 * passing every collected cell to cellHandler, another stepDelay/2 value and a final Runnable
 * calling Z. collectCells must run before that Runnable executes, because the loop reads cells.
 */
package app.game.effect;

import app.game.Board;
import app.game.GameListener;
import app.game.GridPosition;
import app.game.GridPositionList;
import c3.i_2;
import d3.o_2;
import spine.SpineActor;
import ui.buttons.Assets;

public class BombBlast extends c3.e_2 {
	
	private Board board;
	private GridPosition origin;
	private double elapsed;
	private GameListener.ValueListener cellHandler;
	private static float stepDelay = 0.7f;
	private GridPositionList cells;
	
	public BombBlast(GridPosition pos, Board board, GameListener.ValueListener cellHandler) {
		this.cellHandler = cellHandler;
		this.board = board;
		this.elapsed = 0;
		this.origin = pos;
		
		collectCells();
		
		// Bomb animation
		final SpineActor spine = new SpineActor("bomb", Assets.getAtlas("spine/bomb.atlas"), 0.38f, "animation", false);
		// Row drives the first coordinate and the reversed column drives the second, at 70 units
		// per cell plus 35. For example, row 2 and col 0 on an 8-column board give 175 - I()/2 and
		// 525 - x()/2.
		spine.m0(pos.row * 70f + 35f - spine.I()/2f, (board.cols - 1 - pos.col) * 70f + 35f + -spine.x()/2f);
		spine.setTimeScale(1.3f);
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

	/**
	 * Scans origin ±1 on both axes, so at most nine positions including the origin. Positions that
	 * inView rejects are dropped, so the list shrinks near the view's edge.
	 */
	private void collectCells() {
		cells = new GridPositionList();
		for (int row = origin.row - 1; row <= origin.row + 1; row++) {
			for (int col = origin.col - 1; col <= origin.col + 1; col++) {
				if (board.inView(row, col))
					cells.add(new GridPosition(row, col));
			}
		}
	}
	
}

package game.effect;

import e.b.a.v.a.e_2;
import e.b.a.v.a.i;
import e.b.a.v.a.j.a;
import e.b.a.v.a.j.g;
import e.b.a.v.a.j.o;
import app.board.TextureActor;
import game.board.Board;
import game.board.Cell;
import game.board.CellList;
import game.board.GameListener;
import app.spine.SpineActor;
import app.ui.Assets;

/**
 * Plays a bomb animation centred on one cell and reports every cell of the 5x5 square around it to
 * the listener, clipped to the board view.
 */
public class BigBombEffect extends e_2 {
	private GameListener.CellCallback listener;
	private CellList cells;
	private Board board;
	private Cell center;
	
	/**
	 * Split into two equal halves, one before the cell callbacks and one after: 0.25 + 0.25.
	 */
	private static float delay = .5f;
	
	public BigBombEffect(Cell center, Board board, GameListener.CellCallback listener) {
		super();
		this.listener = listener;
		this.board = board;
		this.center = center;
		collectCells();
		// cells are 70 units wide, 35 is half a cell
		final TextureActor bubble = new TextureActor(Assets.getEffectAtlas().j("bubble_dis"));
		bubble.l0(1);
		// Row indexes are flipped so row 0 gets the largest y; with 9 rows, row 0 centres at 8 *
		// 70 + 35 = 595.
		bubble.n0(center.col * 70f + 35f - bubble.J() / 2f, (board.rows - 1 - center.row) * 70f + 35f - bubble.y()/2);
		bubble.h0(1 ,1, 1, .9f);
		bubble.q0(.5f);
		bubble.k(a.E(a.n(a.A(8, 8, .5f), a.c(.4f, .5f)),
				a.w(new Runnable() {
					@Override
					public void run() {
						bubble.a0();
					}}))
				);
		
		SpineActor actor = new SpineActor("bomb", Assets.loadAtlas("spine/bomb.atlas"), .7f, "animation", false);
		actor.n0(center.col * 70f + 35f - actor.J() / 2f, (board.rows - 1 - center.row) * 70f + 35f + -actor.y()/2);
		actor.updateAnimation(1.1f);

    	G0(actor);
    	
    	g seq = new o();
    	seq.i(a.e(delay/2));
    	seq.i(a.w(new Runnable() {
			
			@Override
			public void run() {
				// One callback per collected cell, column by column in collection order.
				for(Cell c : BigBombEffect.this.cells) {
					BigBombEffect.this.listener.onCell(c.col, c.row);
				}
			}
		}));
    
    	seq.i(a.e(delay/2));
    	seq.i(a.w(new Runnable() {
			
			@Override
			public void run() {
				BigBombEffect.this.a0();
			}
		}));
    	k(seq);
    	u0(i.disabled);
	}

	
	
	/**
	 * Up to 25 cells; at a board corner only 3x3 = 9 remain after the inView check.
	 */
	private void collectCells() {
		cells = new CellList();
		for (int col = center.col - 2; col <= center.col + 2; col++) {
			for (int row = center.row - 2; row <= center.row + 2; row++) {
				if (board.inView(col, row))
					cells.add(new Cell(col, row));
			}
		}
	}
}

package game.effect;

import e.b.a.v.a.e_2;
import e.b.a.v.a.i;
import e.b.a.v.a.j.a;
import e.b.a.v.a.j.g;
import e.b.a.v.a.j.o;
import game.board.Board;
import game.board.Cell;
import game.board.CellList;
import game.board.GameListener;
import app.spine.SpineActor;
import app.ui.Assets;

/**
 * Like BigBombEffect, but the reported area is the 3x3 square around the centre cell.
 */
public class SmallBombEffect extends e_2 {
	private GameListener.CellCallback listener;
	private CellList cells;
	private Board board;
	private Cell center;
	
	/**
	 * Used in two halves around the cell callbacks: 0.35 + 0.35.
	 */
	private static float delay = .7f;
	
	public SmallBombEffect(Cell center, Board board, GameListener.CellCallback listener) {
		super();
		this.listener = listener;
		this.board = board;
		this.center = center;
		collectCells();
		
		// cells are 70 units wide, 35 is half a cell
		SpineActor actor = new SpineActor("bomb", Assets.loadAtlas("spine/bomb.atlas"), 0.38f, "animation", false);
		// The row index is flipped, so higher rows get smaller y.
		actor.n0(center.col * 70f + 35f - actor.J() / 2f, (board.rows - 1 - center.row) * 70f + 35f + -actor.y()/2);
		actor.updateAnimation(1.3f);

    	G0(actor);
    	
    	g seq = new o();
    	seq.i(a.e(delay/2));
    	seq.i(a.w(new Runnable() {
			
			@Override
			public void run() {
				for(Cell c : SmallBombEffect.this.cells) {
					SmallBombEffect.this.listener.onCell(c.col, c.row);
				}
			}
		}));
    
    	seq.i(a.e(delay/2));
    	seq.i(a.w(new Runnable() {
			
			@Override
			public void run() {
				SmallBombEffect.this.a0();
			}
		}));
    	k(seq);
    	u0(i.disabled);
	}

	
	
	private void collectCells() {
		cells = new CellList();
		// Up to 9 cells; at a board corner only 2x2 = 4 pass the inView check.
		for (int col = center.col - 1; col <= center.col + 1; col++) {
			for (int row = center.row - 1; row <= center.row + 1; row++) {
				if (board.inView(col, row))
					cells.add(new Cell(col, row));
			}
		}
	}
}

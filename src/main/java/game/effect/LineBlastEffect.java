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

public class LineBlastEffect extends e_2 {
	private GameListener.CellCallback listener;
	private CellList firstCells;
	private CellList secondCells;
	private Cell origin;

	/**
	 * Reports one row, sweeping out from the origin column both ways within the view window.
	 */
	public LineBlastEffect(int defectCol, int defectRow, Board board, GameListener.CellCallback listener) {
		u0(i.disabled);
		int w = board.viewSize;
		int h = board.rows;
		this.listener = listener;

		origin = new Cell(defectCol, defectRow);
		firstCells = new CellList();
		g seq = new o();
		// Leftward includes the origin; with viewColumn 0, viewSize 9, origin column 3 this is 4
		// cells, rightward 5.
		for (int col = origin.col; col >= board.viewColumn; col--) {
			firstCells.add(new Cell(col, origin.row));
			final int i = col;
			seq.i(a.w(new Runnable() {
				@Override
				public void run() {
					LineBlastEffect.this.listener.onCell(i, origin.row);
				}
			}));
			seq.i(a.e(.08f));
		}

		g seq2 = new o();
		secondCells = new CellList();
		for (int col = origin.col; col < board.viewColumn + board.viewSize; col++) {
			if (col != origin.col) {
				secondCells.add(new Cell(col, origin.row));
				final int i = col;
				seq2.i(a.w(new Runnable() {
					@Override
					public void run() {
						LineBlastEffect.this.listener.onCell(i, origin.row);
					}
				}));
			}
			// Added for the origin column too, so both sweeps start in step.
			seq2.i(a.e(.08f));
		}

		k(a.E(
				a.n(seq, seq2),
				a.w(new Runnable() {
					@Override
					public void run() {
						a0();
					}
				})
				));
	}
}

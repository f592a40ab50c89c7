/*
 * Walks down one column from an origin row in both directions. One sequence visits rows from
 * origin.row down to board.viewRow, and the other visits rows above the origin up to viewRow +
 * viewSize - 1. Each step is a Runnable calling cellHandler for (row, origin.col), followed by a
 * 0.08 value. The two sequences go through a_2.n, and a final Runnable calls Z. Only the first
 * sequence handles the origin cell.
 */
package app.game.effect;

import app.game.Board;
import app.game.GameListener;
import app.game.GridPosition;
import app.game.GridPositionList;
import c3.i_2;
import d3.o_2;

public class RowSweep extends c3.e_2 {

	private GridPosition origin;
	private double elapsed;
	private GameListener.ValueListener cellHandler;
	private GridPositionList leftCells;
	private GridPositionList rightCells;

	public RowSweep(int row, int col, Board board, GameListener.ValueListener cellHandler) {
		t0(i_2.disabled);
		int cols = board.viewSize;
		this.cellHandler = cellHandler;
		this.elapsed = 0;
		this.origin = new GridPosition(row, col);	
	
		leftCells = new GridPositionList();
		d3.g_2 sequence = new o_2();
		for (int r = origin.row; r >= board.viewRow; r--) {
			leftCells.add(new GridPosition(r, origin.col));
			// A final copy is needed because the anonymous Runnable cannot capture the changing
			// loop variable.
			final int rowValue = r;
			sequence.h(d3.a_2.w(new Runnable() {
				@Override
				public void run() {
					RowSweep.this.cellHandler.onValue(rowValue, RowSweep.this.origin.col);	
				}
			}));
			sequence.h(d3.a_2.e(0.08f));
		}
 
		d3.g_2 sequence2 = new o_2();
		rightCells = new GridPositionList();
		// The origin row adds only its 0.08 step. For example, origin row 2 in view rows 0..5
		// calls 2,1,0 in the first sequence and 3,4,5 here.
		for (int r = origin.row; r < board.viewRow + board.viewSize; r++) {
			if (r != origin.row) {
				rightCells.add(new GridPosition(r, origin.col));

				final int rowValue = r;
				sequence2.h(d3.a_2.w(new Runnable() {
					@Override
					public void run() {
						RowSweep.this.cellHandler.onValue(rowValue, RowSweep.this.origin.col);	
					}
				}));
			}
			sequence2.h(d3.a_2.e(0.08f));
		}
			
		j(d3.a_2.E(d3.a_2.n(sequence, sequence2), d3.a_2.w(new Runnable() {
			@Override
			public void run() {
				Z();
			}
		})));
	}
}

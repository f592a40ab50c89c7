/*
 * Walks along one row outward from an origin column in two directions. One sequence visits columns
 * from origin.col down to board.viewCol, and the other visits columns above the origin up to
 * viewCol + viewSize - 1. Each step is a Runnable calling cellHandler for (origin.row, column),
 * followed by a 0.08 value. Both sequences go through a_2.n and are followed by a Runnable calling
 * Z. Only the downward walk handles the origin column itself.
 */
package app.game.effect;

import app.game.Board;
import app.game.GameListener;
import app.game.GridPosition;
import app.game.GridPositionList;
import c3.i_2;
import d3.o_2;

public class ColumnSweep extends c3.e_2 {
	
	private GridPosition origin;
	private double elapsed;
	private GameListener.ValueListener cellHandler;
	private GridPositionList downCells; 
	private GridPositionList upCells;
	
	public ColumnSweep(int row, int col, Board board, GameListener.ValueListener cellHandler) {
		t0(i_2.disabled);

		int cols = board.cols;
		this.cellHandler = cellHandler;
		this.elapsed = 0;
		this.downCells = new GridPositionList();
		this.origin = new GridPosition(row, col);	
	
		d3.g_2 downSequence = new o_2();
		for (int c = origin.col; c >= board.viewCol; c--) {
			downCells.add(new GridPosition(origin.row, c));
			
			// Copies the loop variable into a final local so each Runnable keeps its own column;
			// Java does not let the anonymous class capture c, which changes each iteration.
			final int colValue = c;
			downSequence.h(d3.a_2.w(new Runnable() {
				@Override
				public void run() {
					ColumnSweep.this.cellHandler.onValue(origin.row, colValue);	
				}
			}));
			
			downSequence.h(d3.a_2.e(0.08f));
		}
		
		upCells = new GridPositionList();
		d3.g_2 upSequence = new o_2();
		// The origin iteration adds only the 0.08 step, so this sequence has as many steps per
		// column as the downward one. For example, origin col 3 with viewCol 0 and viewSize 8
		// calls 3,2,1,0 downward and 4,5,6,7 here.
		for (int c = origin.col; c < board.viewCol + board.viewSize; c++) {
			if (c != origin.col) {
				upCells.add(new GridPosition(origin.row, c));
				
				final int colValue = c;
				upSequence.h(d3.a_2.w(new Runnable() {
					@Override
					public void run() {
						ColumnSweep.this.cellHandler.onValue(origin.row, colValue);	
					}
				}));
			}
			upSequence.h(d3.a_2.e(0.08f));
		}

		j(d3.a_2.E(d3.a_2.n(downSequence, upSequence), d3.a_2.w(new Runnable() {
			@Override
			public void run() {
				Z();
			}
		})));
	}
}

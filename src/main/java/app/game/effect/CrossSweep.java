/*
 * Sweeps a three-cell-wide cross outward from an origin through four sequences combined with
 * a_2.p. The first two walk rows down to viewRow and up to viewRow + viewSize - 1, each step
 * handling origin.col plus its left and right neighbours when they lie inside the view. The last
 * two walk columns outward in the same way, handling origin.row plus the rows above and below it.
 * A closing Runnable calls onDone when it is set, then Z. The view is treated as square, with
 * viewSize bounding both rows and columns.
 */
package app.game.effect;

import app.game.Board;
import app.game.GameListener;
import app.game.GridPosition;
import app.game.GridPositionList;
import c3.i_2;
import d3.o_2;

public class CrossSweep extends c3.e_2 {

	private Board board;
	private GridPosition origin;
	private double elapsed;
	private GameListener.ValueListener cellHandler;
	private GridPositionList pending;
	private GridPositionList visited;
	private GameListener.ActionListener onDone;

	public CrossSweep(int row, int col, Board board, GameListener.ValueListener cellHandler) {
		t0(i_2.disabled);

		this.board = board;
		this.cellHandler = cellHandler;
		this.elapsed = 0;
		this.origin = new GridPosition(row, col);	
	
		visited = new GridPositionList();
		
		d3.g_2 sequence = new o_2();
		// Includes the origin row, so the centre cell and its two side neighbours are handled here
		// and only here.
		for (int r = origin.row; r >= board.viewRow; r--) {
			visited.add(new GridPosition(r, origin.col));
			if (origin.col + 1 < board.viewCol + board.viewSize) visited.add(new GridPosition(r, origin.col + 1));
			if (origin.col - 1 >= board.viewCol) visited.add(new GridPosition(r, origin.col - 1));
			final int rowValue = r;
			sequence.h(d3.a_2.w(new Runnable() {
				@Override
				public void run() {
					CrossSweep.this.cellHandler.onValue(rowValue, origin.col);

					// The bounds are checked again at run time against the same board fields, so
					// an edge column never receives a call outside the view.
					if (origin.col + 1 < CrossSweep.this.board.viewCol + CrossSweep.this.board.viewSize) CrossSweep.this.cellHandler.onValue(rowValue, origin.col + 1);
					if (origin.col - 1 >= CrossSweep.this.board.viewCol) CrossSweep.this.cellHandler.onValue(rowValue, origin.col - 1);		
				}
			}));
			sequence.h(d3.a_2.e(0.08f));
		}
 
		pending = new GridPositionList();
		d3.g_2 sequence2 = new o_2();
		// Starts at the origin row but adds only a 0.08 step for it, so the first call is for
		// origin.row + 1.
		for (int r = origin.row; r < board.viewRow + board.viewSize; r++) {
			if (r != origin.row) {
				pending.add(new GridPosition(r, origin.col));
				if (origin.col + 1 < board.viewCol + board.viewSize) visited.add(new GridPosition(r, origin.col + 1));
				if (origin.col - 1 >= board.viewCol) visited.add(new GridPosition(r, origin.col - 1));
				
				final int rowValue = r;
				sequence2.h(d3.a_2.w(new Runnable() {
					@Override
					public void run() {
						CrossSweep.this.cellHandler.onValue(rowValue, origin.col);

						if (origin.col + 1 < CrossSweep.this.board.viewCol + CrossSweep.this.board.viewSize) CrossSweep.this.cellHandler.onValue(rowValue, origin.col + 1);
						if (origin.col - 1 >= CrossSweep.this.board.viewCol) CrossSweep.this.cellHandler.onValue(rowValue, origin.col - 1);		
					}
				}));
			}
			sequence2.h(d3.a_2.e(0.08f));
		}

		d3.g_2 sequence3 = new o_2();
		for (int c = origin.col; c >= board.viewCol; c--) {
			// Skips origin.col and origin.col - 1, because the vertical band already covers every
			// row in those columns. Those two iterations still add their 0.08 steps, so the first
			// call comes at origin.col - 2.
			if (c < origin.col - 1) {
				visited.add(new GridPosition(origin.row, c));
				if (origin.row + 1 < board.viewRow + board.viewSize) visited.add(new GridPosition(origin.row + 1, c));
				if (origin.row - 1 >= board.viewRow) visited.add(new GridPosition(origin.row - 1, c));
				
				final int colValue = c;
				sequence3.h(d3.a_2.w(new Runnable() {
					@Override
					public void run() {
						CrossSweep.this.cellHandler.onValue(origin.row, colValue);

						if (origin.row + 1 < CrossSweep.this.board.viewRow + CrossSweep.this.board.viewSize) CrossSweep.this.cellHandler.onValue(origin.row + 1, colValue);
						if (origin.row - 1 >= CrossSweep.this.board.viewRow) CrossSweep.this.cellHandler.onValue(origin.row - 1, colValue);		
					}
				}));
			}
			sequence3.h(d3.a_2.e(0.08f));
		}

		d3.g_2 sequence4 = new o_2();
		for (int c = origin.col; c < board.viewCol + board.viewSize; c++) {
			// Mirrors the left arm, starting at origin.col + 2. For example, origin (4,4) in an
			// 8-wide view covers columns 6 and 7, with rows 3, 4 and 5 in each.
			if (c > origin.col + 1) {
				pending.add(new GridPosition(origin.row, c));
				if (origin.row + 1 < board.viewRow + board.viewSize) pending.add(new GridPosition(origin.row + 1, c));
				if (origin.row - 1 >= board.viewRow) pending.add(new GridPosition(origin.row - 1, c));

				final int colValue = c;
				sequence4.h(d3.a_2.w(new Runnable() {
					@Override
					public void run() {
						CrossSweep.this.cellHandler.onValue(origin.row, colValue);

						if (origin.row + 1 < CrossSweep.this.board.viewRow + CrossSweep.this.board.viewSize) CrossSweep.this.cellHandler.onValue(origin.row + 1, colValue);
						if (origin.row - 1 >= CrossSweep.this.board.viewRow) CrossSweep.this.cellHandler.onValue(origin.row - 1, colValue);		
					}
				}));

			}
			sequence4.h(d3.a_2.e(0.08f));
		}		
		
		// The final Runnable sits after a_2.p of all four arms, so onDone fires only at that
		// point.
		j(d3.a_2.E(d3.a_2.p(sequence, sequence2, sequence3, sequence4), d3.a_2.w(new Runnable() {
			@Override
			public void run() {
				if (onDone!=null) onDone.onAction();
				Z();
			}
		})));
	}	
}

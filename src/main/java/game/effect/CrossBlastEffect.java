/*
 * Sweeps a cross-shaped blast, three cells thick, outward from one cell to the edges of the
 * board's square view window. Four step sequences run in parallel, one per direction, and each
 * step reports a slice of the cross to the cell callback and then waits 0.08 seconds. The
 * horizontal arms cover the three rows around the origin across the whole view. The vertical arms
 * start two cells away, so no cell is reported twice. When the longest arm ends, onDone runs if
 * set and the group removes itself.
 */
package game.effect;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import game.board.Board;
import game.board.Cell;
import game.board.CellList;
import game.board.GameListener;

public class CrossBlastEffect extends Group {
	/**
	 * Runs once at the very end, before removal; a null value is skipped.
	 */
	private GameListener.Callback onDone;
	private GameListener.CellCallback listener;
	private CellList firstCells;
	private CellList secondCells;
	private Cell origin;
	private Board board;

	public CrossBlastEffect(int defectCol, int defectRow, Board board, GameListener.CellCallback listener) {
		setTouchable(Touchable.disabled);
		this.board = board;
		this.listener = listener;
		origin = new Cell(defectCol, defectRow);
		firstCells = new CellList();
		// Left arm, including the origin column; the rows beside the origin are skipped when they
		// fall outside viewRow to viewRow + viewSize - 1.
		ParallelAction seq = new SequenceAction();
		for (int col = origin.col; col >= board.viewColumn; col--) {
			firstCells.add(new Cell(col, origin.row));
			if (origin.row + 1 < board.viewRow + board.viewSize) {
				firstCells.add(new Cell(col, origin.row + 1));
			}
			if (origin.row - 1 >= board.viewRow) {
				firstCells.add(new Cell(col, origin.row - 1));
			}
			final int fCol = col;
			seq.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					CrossBlastEffect.this.listener.onCell(fCol, origin.row);
					if (origin.row + 1 < board.viewRow + board.viewSize) {
						CrossBlastEffect.this.listener.onCell(fCol, origin.row + 1);
					}
					if (origin.row - 1 >= board.viewRow) {
						CrossBlastEffect.this.listener.onCell(fCol, origin.row - 1);
					}
				}
			}));
			seq.addAction(Actions.delay(.08f));
		}

		secondCells = new CellList();
		ParallelAction seq2 = new SequenceAction();
		// The right arm starts at the origin but skips it, because the left arm already reported
		// that column. Its delay still runs, so both arms reach equal distances together: col+1
		// and col-1 are both hit at 0.08 s.
		for (int col = origin.col; col < board.viewColumn + board.viewSize; col++) {
			if (col != origin.col) {
				secondCells.add(new Cell(col, origin.row));
				if (origin.row + 1 < board.viewRow + board.viewSize) {
					firstCells.add(new Cell(col, origin.row + 1));
				}
				if (origin.row - 1 >= board.viewRow) {
					firstCells.add(new Cell(col, origin.row - 1));
				}
				final int fCol = col;
				seq2.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						CrossBlastEffect.this.listener.onCell(fCol, origin.row);
						if (origin.row + 1 < board.viewRow + board.viewSize) {
							CrossBlastEffect.this.listener.onCell(fCol, origin.row + 1);
						}
						if (origin.row - 1 >= board.viewRow) {
							CrossBlastEffect.this.listener.onCell(fCol, origin.row - 1);
						}
					}
				}));
			}
			seq2.addAction(Actions.delay(.08f));
		}

		ParallelAction seq3 = new SequenceAction();
		for (int row = origin.row; row >= board.viewRow; row--) {
			// Rows origin.row and origin.row - 1 belong to the horizontal band. Their two empty
			// steps still add 0.16 s, so the first hit toward viewRow lands together with the
			// horizontal hits two columns out.
			if (row < origin.row - 1) {
				firstCells.add(new Cell(origin.col, row));
				if (origin.col + 1 < board.viewColumn + board.viewSize) {
					firstCells.add(new Cell(origin.col + 1, row));
				}
				if (origin.col - 1 >= board.viewColumn) {
					firstCells.add(new Cell(origin.col - 1, row));
				}
				final int fRow = row;
				seq3.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						CrossBlastEffect.this.listener.onCell(origin.col, fRow);
						if (origin.col + 1 < board.viewColumn + board.viewSize) {
							CrossBlastEffect.this.listener.onCell(origin.col + 1, fRow);
						}
						if (origin.col - 1 >= board.viewColumn) {
							CrossBlastEffect.this.listener.onCell(origin.col - 1, fRow);
						}
					}
				}));
			}
			seq3.addAction(Actions.delay(.08f));
		}

		ParallelAction seq4 = new SequenceAction();
		// Mirror of the previous loop toward the far row edge; it acts only from origin.row + 2
		// onward.
		for (int row = origin.row; row < board.viewRow + board.viewSize; row++) {
			if (row > origin.row + 1) {
				secondCells.add(new Cell(origin.col, row));
				if (origin.col + 1 < board.viewColumn + board.viewSize) {
					secondCells.add(new Cell(origin.col + 1, row));
				}
				if (origin.col - 1 >= board.viewColumn) {
					secondCells.add(new Cell(origin.col - 1, row));
				}
				final int fRow = row;
				seq4.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						CrossBlastEffect.this.listener.onCell(origin.col, fRow);
						if (origin.col + 1 < board.viewColumn + board.viewSize) {
							CrossBlastEffect.this.listener.onCell(origin.col + 1, fRow);
						}
						if (origin.col - 1 >= board.viewColumn) {
							CrossBlastEffect.this.listener.onCell(origin.col - 1, fRow);
						}
					}
				}));
			}
			seq4.addAction(Actions.delay(.08f));
		}

		// The parallel action lasts as long as its longest arm: with viewSize 9 and the origin in
		// the first view column, the right arm takes 9 steps, 0.72 s.
		addAction(Actions.sequence(
				Actions.parallel(seq, seq2, seq3, seq4),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						if (onDone != null) {
							onDone.run();
						}
						remove();
					}
				})
				));
	}
}

/*
 * Sweeps a one-row blast from a cell to both ends of the board's view window. The cell callback is
 * called column by column at 0.08-second steps, with the left and right arms running in parallel.
 * The group removes itself when both arms finish.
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

public class LineBlastEffect extends Group {
	private GameListener.CellCallback listener;
	private CellList firstCells;
	private CellList secondCells;
	private Cell origin;

	public LineBlastEffect(int defectCol, int defectRow, Board board, GameListener.CellCallback listener) {
		setTouchable(Touchable.disabled);
		int w = board.viewSize;
		int h = board.rows;
		this.listener = listener;

		origin = new Cell(defectCol, defectRow);
		firstCells = new CellList();
		ParallelAction seq = new SequenceAction();
		// The left arm includes the origin; the right arm skips it but keeps its delay, so columns
		// at equal distance are hit together.
		for (int col = origin.col; col >= board.viewColumn; col--) {
			firstCells.add(new Cell(col, origin.row));
			final int i = col;
			seq.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					LineBlastEffect.this.listener.onCell(i, origin.row);
				}
			}));
			seq.addAction(Actions.delay(.08f));
		}

		ParallelAction seq2 = new SequenceAction();
		secondCells = new CellList();
		for (int col = origin.col; col < board.viewColumn + board.viewSize; col++) {
			if (col != origin.col) {
				secondCells.add(new Cell(col, origin.row));
				final int i = col;
				seq2.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						LineBlastEffect.this.listener.onCell(i, origin.row);
					}
				}));
			}
			seq2.addAction(Actions.delay(.08f));
		}

		// Removal waits for the longer arm: an origin in the last of 9 view columns gives a left
		// arm of 9 steps, 0.72 s.
		addAction(Actions.sequence(
				Actions.parallel(seq, seq2),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
					}
				})
				));
	}
}

/*
 * Builds a scene2d group that sweeps one board column outward from a start cell, calling the
 * CellCallback for each cell. One sweep moves toward lower rows down to board.viewRow, and the
 * other moves toward higher rows up to board.viewRow + board.viewSize - 1, both at the same pace.
 * The group removes itself once both sweeps end. The visited cells are also recorded in firstPath
 * and secondPath.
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

public class BoardAnimationGroup extends Group {

    private Cell origin;
    private CellList firstPath;
    private CellList secondPath;
    private GameListener.CellCallback listener;

    public BoardAnimationGroup(final int col, final int row, final Board board, final GameListener.CellCallback listener) {
        // With touch disabled, the group and its children never receive touch events.
        setTouchable(Touchable.disabled);
        int rows = board.rows;
        final int viewSize = board.viewSize;
        this.listener = listener;
        origin = new Cell(col, row);

        // Create first path
        firstPath = new CellList();
        ParallelAction firstPathSequence = new SequenceAction();
        // Each step fires the callback and then waits 0.08 s, so the start cell fires at 0. With
        // row 5 and viewRow 2, rows 5, 4, 3 and 2 fire at 0, 0.08, 0.16 and 0.24 s. If the start
        // row is below viewRow, this loop never runs.
        for (int y = origin.row; y >= board.viewRow; --y) {
            firstPath.add(new Cell(origin.col, y));
            final int target = y;

            firstPathSequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    listener.onCell(origin.col, target);
                }
            }));
            firstPathSequence.addAction(Actions.delay(0.08F));
        }

        // Create the second path
        secondPath = new CellList();
        ParallelAction secondPathSequence = new SequenceAction();
        for (int y = origin.row; y < board.viewRow + board.viewSize; ++y) {
            // The start row is skipped here because the first path already fired it. Its delay is
            // kept so that row + 1 fires at 0.08 s, in step with row - 1.
            if (y != origin.row) {
                secondPath.add(new Cell(origin.col, y));
                final int target = y;
                secondPathSequence.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCell(origin.col, target);
                    }
                }));
            }
            secondPathSequence.addAction(Actions.delay(0.08F));
        }

        // Play both paths at the same time, then call a0().
        addAction(Actions.sequence(Actions.parallel(firstPathSequence, secondPathSequence),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the longer of the two sequences has finished, and takes
                        // the group off the stage.
                        remove();
                    }
                })));
    }

}

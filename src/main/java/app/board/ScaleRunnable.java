/*
 * Adds the block sprite to the grid cell actor and plays a short pulse. The actor grows by 0.25
 * over 0.1 s, holds for 0.1 s and shrinks back over 0.05 s, then ResetRunnable runs, 0.25 s in
 * all.
 */
package app.board;

import actions.Actions;
import app.game.Cell;
import ui.Action;
import util.Interpolation;

class ScaleRunnable implements Runnable
{
	final GameBoard board;
	final GridCell cellActor;
	final Cell cell;

	ScaleRunnable(GameBoard gameBoard, GridCell c, Cell cellVar) {
		board = gameBoard;
		cellActor = c;
		cell = cellVar;
	}

	@Override
	public void run()
	{
		cellActor.addBlockSprite(cell);

		// The relative +0.25 and -0.25 steps cancel, so the actor ends at whatever scale it had
		// before.
		Action scaleAction = Actions.sequence(
				Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.smooth),
				Actions.delay(0.1f),
				Actions.scaleBy(-0.25f, -0.25f, 0.05f, Interpolation.smooth),
				Actions.run(new ResetRunnable(this))
		);

		cellActor.addAction(scaleAction);
	}
}

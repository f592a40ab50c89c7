/*
 * Last step of a cell's scale pulse. It clears the cell's animating flag and moves the grid actor
 * to the locked layer if it is still in the candy layer.
 */
package app.board;

class ResetRunnable implements Runnable
{
	final ScaleRunnable owner;

	ResetRunnable(ScaleRunnable scaleRunnable) {
		owner = scaleRunnable;
	}
	
	@Override
	public void run() {
		owner.cell.animating = false;
		
		if (owner.cellActor.getParent() == owner.board.candyLayer) {
			owner.board.lockedLayer.addActor(owner.cellActor);
		}
	}
}

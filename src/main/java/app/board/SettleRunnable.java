package app.board;

class SettleRunnable implements Runnable {
    final DropAnimRunnable dropAnim;

    SettleRunnable(DropAnimRunnable dropAnim) {
        this.dropAnim = dropAnim;
    }

    @Override
    public void run() {
        // The animating flag is cleared whatever happens; the tile is moved only if it still sits
        // under animLayer.
        DropAnimRunnable owner = this.dropAnim;
        owner.cell.animating = false;
        // Move the tile back from the animation layer to the block layer
        if (owner.tile.getParent() == owner.boardGroup.animLayer) {
            owner.boardGroup.blockLayer.addActor(owner.tile);
        }
    }
}

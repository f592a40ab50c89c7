/*
 * Runs after a blocker tile lands on a board cell. It refreshes the tile's icon from the cell and
 * bounces the tile. It then hands off to a settle step that clears the cell's animating flag and
 * moves the tile from the board's animation layer back to its block layer.
 */
package app.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.board.Cell2;

class DropAnimRunnable implements Runnable {
    final BoardGroup boardGroup;
    final BlockerTile tile;
    final Cell2 cell;

    DropAnimRunnable(BoardGroup boardGroup, BlockerTile tile, Cell2 cell) {
        this.boardGroup = boardGroup;
        this.tile = tile;
        this.cell = cell;
    }

    @Override
    public void run() {
        tile.updateIcon(cell);
        Actor blockerTile = this.tile;
        Interpolation interpolation = Interpolation.smooth;
        // Grows by 0.25 over 0.1 s, holds for 0.1 s, then shrinks by 0.25 over 0.05 s; relative
        // scaling returns the tile to whatever scale it had before.
        blockerTile.addAction(Actions.sequence(Actions.scaleBy(0.25f, 0.25f, 0.10f, interpolation), Actions.delay(0.10f),
                Actions.scaleBy(-0.25f, -0.25f, 0.05f, interpolation), Actions.run(new SettleRunnable(this))));
    }
}

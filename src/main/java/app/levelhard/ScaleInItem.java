/*
 * Starts the item-collection chain. After 0.8 s, ItemAnimation flies the actor to the icon at
 * index in screen.targetIcons, and then ItemAnimationEnd clears the cell using index, row and
 * label.
 */
package app.levelhard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class ScaleInItem implements Runnable {
    final LevelScreen screen;
    final int index;
    final Actor actor;
    final int row;
    final String label;

    ScaleInItem(LevelScreen screen, int index, Actor actor, int row, String label) {
        this.screen = screen;
        this.index = index;
        this.actor = actor;
        this.row = row;
        this.label = label;
    }

    @Override
    public void run() {
        final Actor iconTarget = screen.targetIcons.get(index);
        // The delay is queued on the target icon rather than the item, so the chain runs only
        // while that icon is still on stage processing actions.
        iconTarget.addAction(Actions.sequence(Actions.delay(0.8f, Actions.run(new ItemAnimation(this, iconTarget)))));
    }
}

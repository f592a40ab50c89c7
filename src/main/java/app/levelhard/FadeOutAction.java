/*
 * When run, scales the actor up and fades it, then removes it through FadeOutEnd.
 */
package app.levelhard;

import app.board.TextureActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.board.GameListener;

class FadeOutAction implements Runnable {
    final TextureActor actor;
    final GameListener.Callback callback;

    FadeOutAction(LevelScreen levelScreen, TextureActor renderActor, GameListener.Callback callback) {
        this.actor = renderActor;
        this.callback = callback;
    }

    @Override
    public void run() {
        // scaleBy adds to the current scale, so an actor at scale 1 ends at 13 after 0.4 s; the
        // fade to alpha 0.1 takes 0.3 s and runs alongside it.
        actor.addAction(Actions.sequence(Actions.parallel(Actions.scaleBy(12, 12, 0.4f), Actions.alpha(0.1f, 0.3f)), Actions.run(new FadeOutEnd(this))));
        // The callback runs at once and does not wait for the animation or the removal.
        if (callback != null) {
            callback.run();
        }
    }
}

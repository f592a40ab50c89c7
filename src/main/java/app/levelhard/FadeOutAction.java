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
        actor.addAction(Actions.sequence(Actions.parallel(Actions.scaleBy((float) 12, (float) 12, (float) 0.4), Actions.alpha((float) 0.1, (float) 0.3)), Actions.run(new FadeOutEnd(this))));
        // callback is invoked here in run itself, not from FadeOutEnd; a null callback is skipped.
        if (callback != null) {
            callback.run();
        }
    }
}

/*
 * Wraps a blocker2 Spine actor in an inner 70x70 group. Clicking it or calling wakeUp plays the
 * wake sound. wakeUp and showWakeUp both switch to the looping "wake up" animation.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class OwlActor extends Group {
    SpineActor spine = null;

    public OwlActor() {
        Group actor = new Group();
        actor.setSize(70, 70);
        addActor(actor);

        spine = new SpineActor("blocker2",
                Assets.loadAtlas("spine/blocker2.atlas"), 0.083f);
        spine.setPosition((70 - spine.getWidth()) / 2, -3);
        spine.updateAnimation(GameConfig.fadeDuration);
        actor.addActor(spine);
        setSize(70, 70);

        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OwlWakeup);
            }
        });
    }

    public void wakeUp() {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OwlWakeup);
        spine.playLooped("wake up");
    }

    /**
     * Same animation change as wakeUp, but without the sound.
     */
    public void showWakeUp() {
        spine.playLooped("wake up");
    }
}

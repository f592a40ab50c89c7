package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;

public class OwlActor extends e_2 {
    SpineActor spine = null;

    public OwlActor() {
        // The spine lives inside this inner e_2 rather than directly in this actor.
        e_2 actor = new e_2();
        actor.s0(70, 70);
        G0(actor);

        spine = new SpineActor("blocker2",
                Assets.loadAtlas("spine/blocker2.atlas"), 0.083f);
        spine.n0((70 - spine.J()) / 2, -3);
        spine.setSpeed(GameConfig.fadeDuration);
        actor.G0(spine);
        s0(70, 70);

        spine.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.OwlWakeup);
            }
        });
    }

    /**
     * wakeUp plays OwlWakeup itself. showWakeUp sets the same animation without that direct sound.
     */
    public void wakeUp() {
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.OwlWakeup);
        spine.setAnimation("wake up");
    }

    public void showWakeUp() {
        spine.setAnimation("wake up");
    }
}

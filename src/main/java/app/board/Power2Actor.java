package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class Power2Actor extends e.b.a.v.a.e_2 {
    SpineActor spine = null;

    public Power2Actor() {
        super();

        // The offset on the next line uses this skeleton's width, so changing 0.084 shifts it too.
        spine = new SpineActor("power2", Assets.loadAtlas("spine/power2.atlas"), 0.084f);
        spine.n0((70f - spine.J()) / 2.0f, 0.0f);
        spine.setTimeScale(GameConfig.fadeDuration);
        G0(spine);

        s0(70f, 70f);

        // Every skeleton event plays GoatSaying.
        spine.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.GoatSaying);
            }
        });
    }
}

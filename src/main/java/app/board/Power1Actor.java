package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class Power1Actor extends e.b.a.v.a.e_2 {
    SpineActor spine = null;

    public Power1Actor() {
        super();

        // The offset on the next line uses this skeleton's width, so changing the 0.1 scale
        // changes that offset too.
        spine = new SpineActor("power1", Assets.loadAtlas("spine/power1.atlas"), 0.1f);
        spine.n0((70f - spine.J()) / 2.0f, 0.0f);
        spine.setTimeScale(GameConfig.fadeDuration);
        G0(spine);

        s0(70f, 70f);

        // Every skeleton event plays PigSaying.
        spine.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.PigSaying);
            }
        });
    }
}

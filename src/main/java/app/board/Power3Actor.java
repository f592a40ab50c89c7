package app.board;

import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;

public class Power3Actor extends e.b.a.v.a.e_2 {
    SpineActor spine = null;

    public Power3Actor() {
        super();

        spine = new SpineActor("power3", Assets.loadAtlas("spine/power3.atlas"), 0.076f);
        spine.n0((70f - spine.J()) / 2.0f, 0.0f);
        spine.setTimeScale(GameConfig.fadeDuration);
        G0(spine);

        s0(70f, 70f);

        // The listener is empty, so unlike the other power actors this one plays no sound on
        // skeleton events.
        spine.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
            }
        });
    }
}

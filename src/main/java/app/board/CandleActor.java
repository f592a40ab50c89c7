package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

/**
 * The flame skeleton is created lazily on the first light() call and reused afterwards.
 */
public class CandleActor extends e.b.a.v.a.e_2 {
    SpineActor flameSpine;
    SpineActor candleSpine;
    private boolean lit;

    public CandleActor() {
        super();

        candleSpine = new SpineActor("candle2", Assets.loadAtlas("spine/candle1.atlas"), 0.0624f);
        candleSpine.n0((70f - candleSpine.J()) / 2.0f, -2.0f);
        candleSpine.setTimeScale(GameConfig.fadeDuration);
        G0(candleSpine);

        lit = true;

        // This listener is on the group, not a skeleton, and picks its sound from lit at the
        // moment of each event.
        l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                if (lit) {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.TomatoSleep);
                } else {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.FruitBabySmile);
                }
            }
        });


        s0(70f, 70f);

    }

    /**
     * Cross-fades from the flame back to the candle body over 0.4 s each.
     */
    public void blowOut() {
        candleSpine.E0();
        flameSpine.k(e.b.a.v.a.j.a.c(0.0f, 0.4f));
        candleSpine.k(e.b.a.v.a.j.a.c(1f, 0.4f));
        lit = true;
    }

    public void light() {
        if (flameSpine == null) {

            flameSpine = new SpineActor("candle1", Assets.loadAtlas("spine/candle1.atlas"), 0.0624f);
            flameSpine.n0((70f - flameSpine.J()) / 2.0f, 0f);
            flameSpine.setTimeScale(GameConfig.fadeDuration);
            flameSpine.h0(1, 1, 1, 0);
            G0(flameSpine);
        }
        // Flame and body swap over 0.4 s: one goes to 0, the other to 1.
        flameSpine.E0();
        candleSpine.k(e.b.a.v.a.j.a.c(0.0f, 0.4f));
        flameSpine.k(e.b.a.v.a.j.a.c(1f, 0.4f));
        lit = false;
    }
}

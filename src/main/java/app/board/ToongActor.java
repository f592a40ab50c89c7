package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class ToongActor extends e.b.a.v.a.e_2 {
    SpineActor spine = null;

    public ToongActor() {
        super();

        spine = new SpineActor("toong", Assets.loadAtlas("spine/toong.atlas"), 0.059f);
        // (70 - width) / 2 splits the spare width of the 70-unit box evenly; a 50-wide skeleton
        // gives 10.
        spine.n0((70f - spine.J()) / 2.0f, 2.0f);
        spine.setTimeScale(GameConfig.fadeDuration);
        G0(spine);

        s0(70f, 70f);

        spine.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BeeSaying);
            }
        });
    }

    /**
     * Static helper: each call builds a new actor from the blocker_key region, separate from any
     * ToongActor.
     */
    public static e.b.a.v.a.b createBlocker() {
        TextureActor b = new TextureActor(Assets.getMainIconAtlas().j("blocker_key"));
        return b;
    }
}

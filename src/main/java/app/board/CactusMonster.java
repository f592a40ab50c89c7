package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;

public class CactusMonster extends e_2 {
    SpineActor spine = null;

    public CactusMonster() {
        spine = new SpineActor("cactus",
                Assets.loadAtlas("spine/cactus.atlas"), 0.093f);
        // Offsets the spine by half of the difference between 70 and J(). The -2 vertical offset
        // is fixed.
        spine.n0((70 - spine.J()) / 2, -2);
        spine.setSpeed(GameConfig.fadeDuration);
        G0(spine);
        s0(70, 70);
        // The callback plays ToxicSaying and ignores the event and the coordinates.
        spine.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.ToxicSaying);
            }
        });
    }
}

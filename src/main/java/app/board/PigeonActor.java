package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;

public class PigeonActor extends e_2 {
    SpineActor spine = null;
    TextureActor cageImage;

    public PigeonActor() {
        spine = new SpineActor("pigeon",
                Assets.loadAtlas("spine/pigeon.atlas"), 0.06f);
        spine.n0((70 - spine.J()) / 2, -3);
        spine.setSpeed(GameConfig.fadeDuration);
        G0(spine);
        spine.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.PigeonTalk);
            }
        });

        cageImage = new TextureActor(Assets.getMainIconAtlas().j("bird_cage"));
        cageImage.l0(4);
        cageImage.q0(0.7777778f);
        cageImage.n0(
                (70 - cageImage.J()) / 2,
                -3);
        G0(cageImage);

        s0(70, 70);
        // Both the spine and the cage carry a PigeonTalk listener, so the sound can be triggered
        // from either one.
        cageImage.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.PigeonTalk);
            }
        });
    }

    public static b createIcon() {
        e_2 actor = new e_2();
        actor.s0(70, 70);
        SpineActor spine = new SpineActor("pigeon",
                Assets.loadAtlas("spine/pigeon.atlas"), 0.06f);
        spine.n0((70 - spine.J()) / 2, -3);
        spine.setSpeed(GameConfig.fadeDuration);
        actor.G0(spine);

        return actor;
    }

    /**
     * Switches to "fly" at speed 1 instead of GameConfig.fadeDuration and calls a0() on the cage.
     * The cageImage field still refers to it afterwards.
     */
    public void fly() {
        spine.setAnimation("fly");
        spine.setSpeed(1);
        cageImage.a0();
    }
}

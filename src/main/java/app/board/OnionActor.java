package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;

public class OnionActor extends e_2 {
    SpineActor spine = null;
    TextureActor image;

    public OnionActor() {
        image = new TextureActor(Assets.getMainIconAtlas().j("onion_ground"));
        image.l0(12);
        image.q0(0.7777778f);
        G0(image);

        spine = new SpineActor("onion_ground",
                Assets.loadAtlas("spine/onion_ground.atlas"), 0.06f);
        spine.n0((70 - spine.J()) / 2 - 4, 5);
        spine.setSpeed(GameConfig.fadeDuration);
        G0(spine);
        s0(70, 70);

        spine.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.OnionSaying);
            }
        });
    }

    public static b createIcon() {
        e_2 actor = new e_2();
        actor.s0(70, 70);
        SpineActor spine = new SpineActor("onion_ground",
                Assets.loadAtlas("spine/onion_ground.atlas"), 0.069f);
        spine.n0((70 - spine.J()) / 2, 2);
        spine.setSpeed(GameConfig.fadeDuration);
        actor.G0(spine);
        return actor;

    }

    public void showHorizontal() {
        b bg = new TextureActor(Assets.getMainIconAtlas().j("onion_ground_h")
                , 92, 26);
        bg.l0(12);
        bg.q0(0.7777778f);
        bg.n0(0,
                -9.333334f);
        // showHorizontal places its new actor relative to spine through J0, and showVertical
        // places its actor relative to image through H0. Each call adds a new actor, and neither
        // removes one added earlier.
        J0(spine, bg);
    }

    public void showVertical() {
        b bg = new TextureActor(Assets.getMainIconAtlas().j("onion_ground_v"));
        bg.l0(12);
        bg.q0(0.7777778f);
        bg.n0(-10.888889f,
                0);
        H0(image, bg);
    }

    public SpineActor getSpine() {
        return spine;
    }
}

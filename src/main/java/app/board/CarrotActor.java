package app.board;

import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;

public class CarrotActor extends e_2 {
    SpineActor spine = null;
    e_2 group;
    public CarrotActor() {
        buildCarrot();
    }

    public static b createIcon() {
        // The icon is the "carrot" texture region from the carrot atlas, not a spine.
        return new TextureActor(Assets.loadAtlas("spine/carrot.atlas").j("carrot"));
    }

    private void buildCarrot() {
        group = new e_2();
        group.s0(70, 70);
        group.n0(31, -3);
        G0(group);

        spine = new SpineActor("carrot3",
                Assets.loadAtlas("spine/carrot.atlas"), 0.081f);
        spine.setSpeed(GameConfig.fadeDuration);
        group.G0(spine);

        s0(70, 70);
    }

    public void growCarrot(int type) {
        SpineActor newSpine = new SpineActor("carrot" + type,
                Assets.loadAtlas("spine/carrot.atlas"), 0.081f);
        newSpine.setSpeed(GameConfig.fadeDuration);
        // The field only switches to newSpine in the Runnable, after c(1, 0.6f) finishes. A second
        // call before then still treats the old spine as current.
        group.J0(spine, newSpine);

        newSpine.k(e.b.a.v.a.j.a.E(
                e.b.a.v.a.j.a.c(1, 0.6f),
                e.b.a.v.a.j.a.w(new Runnable() {
            @Override
            public void run() {
                spine.a0();
                spine = newSpine;
            }
        })));
        spine.k(e.b.a.v.a.j.a.c(0, 0.6f));
    }

}

package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

/**
 * The skeleton sits inside eggGroup, so startSecondStage changes only the group and leaves the
 * outer 70x70 box alone.
 */
public class BirdActor extends e.b.a.v.a.e_2 {

    e.b.a.v.a.e_2 eggGroup;
    SpineActor spine = null;

    public BirdActor() {
        super();

        eggGroup = new e.b.a.v.a.e_2();
        eggGroup.s0(70f * 1.0f, 70f * 1.0f);

        spine = new SpineActor("bird_egg", Assets.loadAtlas("spine/bird_egg.atlas"), 0.082f, "egg", true);
        spine.n0((70f - spine.J()) / 2.0f, -3);
        spine.setTimeScale(GameConfig.fadeDuration);
        eggGroup.G0(spine);

        G0(eggGroup);

        s0(70f, 70f);

        spine.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BirdSingSec1);
            }
        });
    }

    public static e.b.a.v.a.b createEggActor() {
        e.b.a.v.a.e_2 group = new e.b.a.v.a.e_2();
        // 50 * 1.2 gives a 60x60 box; every call builds a new group and skeleton.
        group.s0(50f * 1.2f, 50f * 1.2f);

        SpineActor eggActor = new SpineActor("bird_egg", Assets.loadAtlas("spine/bird_egg.atlas"), 0.1f, "bird 1", true);
        eggActor.n0((group.J() - eggActor.J()) / 2.0f, -8);
        eggActor.setTimeScale(GameConfig.fadeDuration);
        group.G0(eggActor);

        return group;
    }

    public void startSecondStage() {
        // Only eggGroup gets 4 and 1.45; the outer actor keeps its 70x70 size.
        eggGroup.l0(4);
        eggGroup.q0(1.45f);
        spine.setAnimation("bird 2");
        spine.setTimeScale(1.2f);

    }

}

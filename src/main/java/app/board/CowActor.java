package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import game.board.Cell2;
import game.board.GameListener;

/**
 * Two-cell, 140-wide cow with a countdown. spawnRock swaps the idle skeleton for the smile one,
 * and resetCow replaces both with a walking skeleton.
 */
public class CowActor extends e.b.a.v.a.e_2 {
    BitmapLabel countLabel;

    SpineActor cowIdleSpine;
    SpineActor cowSmileSpine;


    public CowActor(Cell2 cell) {
        super();


        cowIdleSpine = new SpineActor("cowsua", Assets.loadAtlas("spine/cow.atlas"), 0.167f);
        // (140 - width) / 2 splits the spare width evenly; width 100 gives 20.
        cowIdleSpine.n0((140f - cowIdleSpine.J()) / 2.0f, -1);
        cowIdleSpine.setTimeScale(GameConfig.fadeDuration);
        G0(cowIdleSpine);

        cowIdleSpine.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BoatRockAppear);
            }
        });

        cowSmileSpine = new SpineActor("cowsmile", Assets.loadAtlas("spine/cow.atlas"), 0.167f);
        cowSmileSpine.n0((140f - cowSmileSpine.J()) / 2.0f, -1);
        cowSmileSpine.setTimeScale(1.2f);
        // The smile skeleton is built here but not added; spawnRock inserts it, and its completion
        // callback takes it out again.
        cowSmileSpine.w0(false);

        //Count down
        countLabel = new BitmapLabel("" + cell.counter, "monster");
        countLabel.s0(51, 46);
        countLabel.N0(0.94f);
        countLabel.L0(1);

        e.b.a.v.a.k.d_2 countActor = new e.b.a.v.a.k.d_2<>(countLabel);
        countActor.s0(countLabel.J(), countLabel.y());
        countActor.n0(90, 33);
        countActor.c1(true);
        countActor.l0(1);
        G0(countActor);


        s0(140.0f, 70f);
    }

    public e.b.a.v.a.b spawnRock(Cell2 newCell) {

        // A counter of zero or below shows a single space instead of a number.
        countLabel.Q0(newCell.counter > 0 ? "" + newCell.counter : " ");
        countLabel.C().k(e.b.a.v.a.j.a.E(e.b.a.v.a.j.a.A(1.3f, 1.3f, 0.25f), e.b.a.v.a.j.a.A(1, 1, 0.1f)));

        // The idle and smile skeletons take turns: the idle one goes before the smile starts and
        // returns at index 0 when the smile completes.
        if (cowIdleSpine.O()) {
            cowIdleSpine.a0();
            System.out.println("Cow Remove");
        }

        // While a smile is still attached, this block is skipped, so a second rock does not
        // restart it.
        if (!cowSmileSpine.O()) {
            cowSmileSpine.w0(true);
            I0(0, cowSmileSpine);
            cowSmileSpine.playAnimation("animation", new GameListener.Callback() {
                @Override
                public void onComplete() {
                    System.out.println("Cow Smile Complete");
                    if (cowSmileSpine.O()) {
                        cowSmileSpine.w0(false);
                        cowSmileSpine.a0();
                        System.out.println("Cow Smile Remove");
                    }

                    if (!cowIdleSpine.O()) {
                        I0(0, cowIdleSpine);
                        System.out.println("Cow Add");
                    }
                }

            });
            System.out.println("Cow Smile Add");
        }

        e.b.a.v.a.b Rock = new TextureActor(Assets.getMainIconAtlas().j("rock"));
        e.b.a.v.a.b rockActor = Rock;
        // Random jitter around 80 and near 0 keeps successive rocks from landing on one spot.
        rockActor.n0(com.badlogic.gdx.math.g.l(-7.0f, 7.0f) + 80, com.badlogic.gdx.math.g.n(0, 7));
        G0(Rock);

        return rockActor;
    }

    public void resetCow() {

        System.out.println("Cow Destroy");

        countLabel.w0(false);
        // The label sits inside countActor, so the wrapper is hidden too.
        countLabel.C().w0(false);


        if (cowIdleSpine.O())
            cowIdleSpine.a0();

        if (cowSmileSpine.O())
            cowSmileSpine.a0();


        // From here on, cowIdleSpine holds the walk skeleton, not the idle one.
        cowIdleSpine = new SpineActor("cowwalk", Assets.loadAtlas("spine/cow.atlas"), 0.2f);
        cowIdleSpine.n0(10.0f, 0);
        cowIdleSpine.setTimeScale(2.0f);
        G0(cowIdleSpine);

        // Walk the whole parent off the right edge of the stage, then remove it
        final e.b.a.v.a.b cow = C();
        if (cow != null) {
            cow.F0();
            float dur = 0.23f;

            // dis ends 140 past G().h0(), matching the cow's 140 width; duration is 0.23 s per 70
            // units, so dis 700 takes 2.3 s.
            float dis = 0.0f + G().h0() + 140.0f - cow.K();
            C().k(e.b.a.v.a.j.a.E(e.b.a.v.a.j.a.h(dis, 0, dur * dis / 70), e.b.a.v.a.j.a.w(new Runnable() {
                @Override
                public void run() {
                    cow.a0();
                }
            })));
        }
    }

}

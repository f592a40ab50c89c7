/*
 * Builds a level tile from three star images, a hard icon and a NumberLabel showing the level
 * number. Locked tiles get inactive art and a disabled t0. Unlocked tiles go through showStars,
 * which picks active stars by count. onTapAction registers a listener: on a release within 10
 * units of the press, it builds a new d3.l_2 from action.h() and runs runEnterAnimation. That
 * method plays a sound, sets disabled, and queues a sequence that ends with the caller's action
 * and a Runnable restoring enabled.
 */
package app.board;

import sound.SoundManager;
import ui.buttons.Assets;

public class LevelStars extends c3.e_2 {
    /**
     * Never reassigned in this class, so every enter animation plays ClickLevel.
     */
    private SoundManager.SoundEffect starClickType = SoundManager.SoundEffect.ClickLevel;
    /**
     * Holds the y passed to i on press; k compares the release y against it.
     */
    private float dragStartX;
    public boolean interactive = true;
    public boolean unlocked;

    private int levelNumber;
    private ImageActor hardIcon;

    public LevelStars(int levelNumber, int starCollected, boolean unlocked) {
        this.levelNumber = levelNumber;
        this.unlocked = unlocked;
        // The locked branch builds its own inactive stars and label inline; here the label is
        // added after the stars, while showStars adds it before them.
        if (!this.unlocked) {
            t0(c3.i_2.disabled);
            hardIcon = new ImageActor(Assets.getButtonAtlas().h("hard_inactive"));
            hardIcon.m0(0,0);
            F0(hardIcon);
            r0(hardIcon.I(), hardIcon.x());

            // centerX is half of hardIcon.I() plus 4. For an I() of 100, centerX is 54, so star1
            // sits at 9, star2 at 54 minus half its I(), and star3 at 99 minus its full I().
            float centerX = hardIcon.I() / 2 + 4;
            c3.b_2 star1 = new ImageActor(Assets.getButtonAtlas().h("star_inactive"));
            star1.m0(centerX - 45, 5);
            star1.p0(0.8f);
            F0(star1);

            c3.b_2 star2 = new ImageActor(Assets.getButtonAtlas().h("star_inactive"));
            star2.m0(centerX - star2.I() / 2 , 5);
            star2.p0(0.8f);
            F0(star2);

            c3.b_2 star3 = new ImageActor(Assets.getButtonAtlas().h("star_inactive"));
            star3.m0(centerX + 45 - star3.I() , 5);
            star3.p0(0.8f);
            F0(star3);

            NumberLabel levelLabel = new NumberLabel(Integer.toString(levelNumber), "fntLevelNumber");
            levelLabel.w0(78);
            levelLabel.K0(1);
            levelLabel.m0(23, 107);
            levelLabel.M0(0.86f);
            F0(levelLabel);
        } else {
            showStars(starCollected);
        }
        k0(1);
    }

    private void runEnterAnimation(final d3.l_2 action) {
        SoundManager.getInstance().getEffect(starClickType);

        t0(c3.i_2.disabled);
        n();
        // The Runnable that passes enabled to t0 is the last argument to d3.a_2.H, after the
        // caller's action. The tile gets enabled only from that step, not when the animation
        // starts.
        j(d3.a_2.H(
                d3.a_2.n(
                        d3.a_2.x(7, 7, 0.4f),
                        d3.a_2.c(0.2f, .4f)
                ),
                d3.a_2.z(1, 1),
                d3.a_2.b(1),
                action,
                d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        t0(c3.i_2.enabled);
                    }
                })
        ));
    }

    private void showStars(final int starCollected) {
        t0(c3.i_2.enabled);
        hardIcon = new ImageActor(Assets.getButtonAtlas().h("hard_active"));
        hardIcon.m0(0,0);
        F0(hardIcon);
        r0(hardIcon.I(), hardIcon.x());

        NumberLabel levelLabel = new NumberLabel(Integer.toString(levelNumber), "fntLevelNumber");
        levelLabel.w0(78);
        levelLabel.K0(1);
        levelLabel.m0(23, 107);
        levelLabel.M0(0.86f);
        F0(levelLabel);

        float centerX = hardIcon.I() / 2 + 4;
        // starCollected of 2 lights star1 and star2 and leaves star3 inactive; 0 or less lights
        // none, and any value of 3 or more lights all three.
        c3.b_2 star1 = starCollected >= 1 ? new ImageActor(Assets.getButtonAtlas().h("star_active"))
                : new ImageActor(Assets.getButtonAtlas().h("star_inactive"));
        star1.m0(centerX - 45, 5);
        star1.p0(0.8f);
        F0(star1);

        c3.b_2 star2 = starCollected >= 2 ? new ImageActor(Assets.getButtonAtlas().h("star_active"))
                : new ImageActor(Assets.getButtonAtlas().h("star_inactive"));
        star2.m0(centerX - star2.I() / 2 , 5);
        star2.p0(0.8f);
        F0(star2);

        c3.b_2 star3 = starCollected >= 3 ? new ImageActor(Assets.getButtonAtlas().h("star_active"))
                : new ImageActor(Assets.getButtonAtlas().h("star_inactive"));
        star3.m0(centerX + 45 - star3.I() , 5);
        star3.p0(0.8f);
        F0(star3);
    }

    public void onTapAction(final d3.l_2 action) {
        k(new c3.g_2() {
            @Override
            public boolean i(c3.f_2 event, float x, float y, int pointer, int button) {
                dragStartX = y;
                return true;
            }

            @Override
            public void k(c3.f_2 event, float x, float y, int pointer, int button) {
                // Only a tap, not a scroll drag, starts the level
                if (Math.abs(y - dragStartX) < 10) {
                    // A new d3.l_2 is built from action.h() on each qualifying release, so the
                    // object passed to onTapAction is never itself handed to runEnterAnimation.
                    d3.l_2 a = new d3.l_2();
                    a.j(action.h());
                    runEnterAnimation(a);
                }
            }
        });
    }
}

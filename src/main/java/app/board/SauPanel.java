package app.board;

import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;

public class SauPanel extends e.b.a.v.a.e_2
{
    SpineActor sauAnimation = null;
    ScissorGroup heart;
    /**
     * Each successful dropBlood uses one of these lives.
     */
    int lives = 5;

    public SauPanel() {
        sauAnimation = new SpineActor("sau", Assets.loadAtlas("spine/sau.atlas"), 0.05f);
        sauAnimation.n0((140 - sauAnimation.J()) / 2, 2);
        sauAnimation.setFadeDuration(GameConfig.fadeDuration);
        G0(sauAnimation);

        e.b.a.v.a.b heartBack = new TextureActor(Assets.getEffectAtlas().j("skeleton_heart_bg"));
        // The blood region uses the same 0.7777778f factor, so both heart layers match.
        heartBack.l0(12);
        heartBack.q0(0.7777778f);
        heartBack.n0(2, 0);
        G0(heartBack);

        com.badlogic.gdx.graphics.g2d.o bloodRegion = Assets.getEffectAtlas().j("skeleton_heart_full");
        e.b.a.v.a.b bloodActor = new TextureActor(bloodRegion, bloodRegion.c() * 0.7777778f, bloodRegion.b() * 0.7777778f);
        heart = new ScissorGroup();
        heart.s0(bloodActor.J(), bloodActor.y());
        heart.G0(bloodActor);
        heart.n0(heartBack.K(), heartBack.M());
        G0(heart);

        s0(140, 140);
    }

    /**
     * Returns null once lives reach 0. Otherwise it returns the new blood actor already added to
     * this panel.
     */
    public e.b.a.v.a.b dropBlood() {
        if (lives <= 0)
            return null;

        // Five calls at -28 each add up to -140, the size passed to s0.
        heart.k(e.b.a.v.a.j.a.D(e.b.a.v.a.j.a.J(0, -28, 1f)));
        lives--;

        e.b.a.v.a.b blood = new TextureActor(Assets.getMainIconAtlas().j("skeleton_blood"));
        blood.n0(0, heart.y());
        G0(blood);

        // On the last life the Runnable calls a0() on C(), not on this panel.
        if (lives == 0) {
            sauAnimation.k(e.b.a.v.a.j.a.E(
                    e.b.a.v.a.j.a.c(0, 0.7f),
                    e.b.a.v.a.j.a.w(new Runnable() {
                        @Override
                        public void run() {
                            C().a0();
                        }
                    })
            ));
        }

        return blood;
    }
}

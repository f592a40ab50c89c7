/*
 * Stacks a Spine mascot, a heart background and a ScissorGroup holding a heart image scaled by
 * 7/9. Each dripBlood call, up to five, adds an action to heartGroup and adds and returns a new
 * blood ImageActor. The fifth call also gives the mascot an action sequence that ends by running
 * B().Z().
 */
package app.board;

import spine.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;

public class HeartGauge extends c3.e_2 {
    ScissorGroup heartGroup;
    SpineActor mascot = null;

    /**
     * Remaining drips: dripBlood lowers it once per call while it is positive, so it goes 5, 4, 3,
     * 2, 1, 0 and then stays at 0.
     */
    int bloodLeft = 5;

    public HeartGauge() {
        mascot = new SpineActor("sau", Assets.getSpineAtlas("spine/sau.atlas"), .05f);

        mascot.m0((140 - mascot.I()) / 2, 2);
        mascot.setLayout(Layout.DEFAULT);
        F0(mascot);
        
        c3.b_2 heartBg = new ImageActor(Assets.getHeartAtlas().h("skeleton_heart_bg"));
        heartBg.k0(12);
        heartBg.p0(1.0f * 0.7777777777777778f);
        heartBg.m0(2,0);
        F0(heartBg);

        j2.o_2 heartTexture = Assets.getHeartAtlas().h("skeleton_heart_full");
        // The factor 0.7777777777777778 is 7/9, the same value passed to heartBg.p0, applied here
        // to the texture's c() and b().
        c3.b_2 heart = new ImageActor(heartTexture, heartTexture.c() * 0.7777777777777778f, heartTexture.b() * 0.7777777777777778f);

        heartGroup = new ScissorGroup();
        heartGroup.r0(heart.I(), heart.x());
        heartGroup.F0(heart);
        heartGroup.m0(heartBg.J(), heartBg.L());
        F0(heartGroup);

        r0(140, 140);
    }

    public c3.b_2 dripBlood() {
        if (bloodLeft > 0) {
            heartGroup.j(d3.a_2.D(
                    d3.a_2.J(0, -28, 1)
            ));

            bloodLeft--;

            c3.b_2 bloodDrip = new ImageActor(Assets.getSpecialAtlas().h("skeleton_blood"));
            bloodDrip.m0(0, heartGroup.x());
            F0(bloodDrip);

            // Only the call that takes bloodLeft from 1 to 0 queues the mascot sequence, so
            // B().Z() is scheduled once.
            if (bloodLeft == 0) {
                mascot.j(d3.a_2.E(
                        d3.a_2.c(0, .7f),
                        d3.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                B().Z();
                            }
                        })
                ));
            }

            return bloodDrip;
        }
        // After five drips, callers get null and nothing is added, so they must check the result.
        return null;
    }
}

/*
 * Shows a cactus Spine animation centred in a 70 by 70 area at y -2, with a listener that requests
 * the ToxicSaying effect.
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;
import sound.SoundManager;

public class ToxicCactus extends c3.e_2 {
    /**
     * Holds the same animation object that the constructor adds; nothing else in the class reads
     * it.
     */
    SpineActor spine = null;

    public ToxicCactus() {
        SpineActor renderer = new SpineActor("cactus", Assets.getAtlas("spine/cactus.atlas"), 0.093f);
        spine = renderer;
        renderer.m0((70-renderer.I())/2.0f, -2);
        renderer.setTimeScale(Layout.animationSpeed);
        F0(renderer);
        r0(70, 70);
        renderer.k(new f3.c_2() {
            @Override
            public void l(c3.f_2 event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ToxicSaying);
            }
        });
    }

}

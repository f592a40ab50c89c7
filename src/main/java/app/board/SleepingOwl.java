/*
 * Shows a blocker2 Spine animation centred in a 70 by 70 container, requesting the OwlWakeup
 * effect from its listener and when woken.
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;
import sound.SoundManager;

public class SleepingOwl extends c3.e_2 {
    SpineActor owlSpine = null;

    public SleepingOwl() {
        c3.e_2 container = new c3.e_2();
        container.r0(70, 70);
        F0(container);


        // Uses a 0.083 factor and is centred as (70 - width) / 2 at y -3.
        SpineActor actor = new SpineActor("blocker2", Assets.getAtlas("spine/blocker2.atlas"), 0.083f);
        owlSpine = actor;
        actor.m0((70-actor.I())/2.0f, -3);
        actor.setTimeScale(Layout.animationSpeed);
        container.F0(actor);

        r0(70, 70);

        actor.k(new f3.c_2() {
            @Override
            public void l(c3.f_2 event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OwlWakeup);
            }
        });
    }

    /**
     * wakeUp and showWakeAnimation both set the "wake up" animation; only wakeUp also requests the
     * OwlWakeup effect.
     */
    public void wakeUp() {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OwlWakeup);
        owlSpine.setAnimation("wake up");
    }


    public void showWakeAnimation() {
        owlSpine.setAnimation("wake up");
    }

}

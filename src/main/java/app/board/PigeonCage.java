/*
 * Shows a pigeon Spine animation with a bird_cage image added after it in a 70 by 70 area, both
 * centred with (70 - width) / 2 at y -3. The animation and the cage each get a listener that
 * requests the PigeonTalk effect. playFlyAnimation switches the animation to fly at time scale 1.0
 * and passes the cage to Z.
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;
import sound.SoundManager;

public class PigeonCage extends c3.e_2 {
    /**
     * Kept so playFlyAnimation can change the animation after construction.
     */
    SpineActor spine = null;

    ImageActor cage;

    public PigeonCage() {
        SpineActor renderer = new SpineActor("pigeon", Assets.getAtlas("spine/pigeon.atlas"), 0.06f);
        spine = renderer;
        renderer.m0((70-renderer.I())/2.0f, -3);
        renderer.setTimeScale(Layout.animationSpeed);
        F0(renderer);
        renderer.k(new f3.c_2() {
            @Override
            public void l(c3.f_2 event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigeonTalk);
            }
        });

        cage = new ImageActor(Assets.getGameAtlas().h("bird_cage"));
        cage.k0(4);
        cage.p0(0.7777778f);
        // The width is read after p0 has been given 0.7777778, so the centring uses whatever I()
        // returns at that point.
        cage.m0((70-cage.I())/2.0f, -3);
        F0(cage);
        r0(70, 70);
        cage.k(new f3.c_2() {
            @Override
            public void l(c3.f_2 event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigeonTalk);
            }
        });
    }
    
    /**
     * The icon's animation gets no listener, unlike the one built in the constructor.
     */
    public static c3.b_2 createIcon() {
        c3.e_2 icon = new c3.e_2();
        icon.r0(70, 70);
        SpineActor actor = new SpineActor("pigeon", Assets.getAtlas("spine/pigeon.atlas"), 0.06f);
        actor.m0((70-actor.I())/2.0f, -3);
        actor.setTimeScale(Layout.animationSpeed);
        icon.F0(actor);
        return icon;
    }


    public void playFlyAnimation() {
        spine.setAnimation("fly");
        // Replaces the Layout.animationSpeed set in the constructor with a fixed 1.0.
        spine.setTimeScale(1.0f);
        cage.Z();
    }
}

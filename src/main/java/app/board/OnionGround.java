/*
 * Layers an onion_ground image and an onion_ground Spine animation in a 70 by 70 area, and can
 * insert horizontal and vertical band images next to them. A listener on the animation requests
 * the OnionSaying effect. addHorizontalBand places its band against groundSpine through I0, and
 * addVerticalBand against groundImage through G0, so the two bands are placed against different
 * layers; both fields are set by the constructor before either method can run.
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;
import sound.SoundManager;

public class OnionGround extends c3.e_2 {

    ImageActor groundImage;

    /**
     * Set in the constructor, returned by getGroundSpine, and used as the reference for
     * addHorizontalBand.
     */
    SpineActor groundSpine = null;

    public OnionGround() {
        groundImage = new ImageActor(Assets.getGameAtlas().h("onion_ground"));
        groundImage.k0(12);
        groundImage.p0(0.7777778f);
        F0(groundImage);

        SpineActor actor = new SpineActor("onion_ground", Assets.getAtlas("spine/onion_ground.atlas"), 0.06f);
        groundSpine = actor;
        // Centred as (70 - width) / 2 and then moved 4 left; createIcon leaves out the extra 4 and
        // uses a larger 0.069 factor.
        actor.m0((70-actor.I())/2.0f - 4, 5);
        actor.setTimeScale(Layout.animationSpeed);
        F0(actor);

        r0(70, 70);

        // The listener ignores its event and coordinates and only requests the OnionSaying effect.
        actor.k(new f3.c_2() {
            @Override
            public void l(c3.f_2 event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OnionSaying);
            }
        });
    }


    public static c3.b_2 createIcon() {
        c3.e_2 icon = new c3.e_2();
        icon.r0(70, 70);
    
        SpineActor actor = new SpineActor("onion_ground", Assets.getAtlas("spine/onion_ground.atlas"), 0.069f);
        actor.m0((70-actor.I())/2.0f, 2);
        actor.setTimeScale(Layout.animationSpeed);
        icon.F0(actor);
        return icon;
    }
    

    public void addHorizontalBand() {
        
        // Given a fixed 92 by 26 size, then passed the same 0.7777778 through p0 as the ground
        // image.
        ImageActor horizontalBand = new ImageActor(Assets.getGameAtlas().h("onion_ground_h"), 92, 26);
        horizontalBand.k0(12);
        horizontalBand.p0(0.7777778f);
        horizontalBand.m0(0, -9.333334f);
        // Each call inserts another band; nothing checks whether one is already there.
        I0(groundSpine, horizontalBand);
    }


    public void addVerticalBand() {

        ImageActor verticalBand = new ImageActor(Assets.getGameAtlas().h("onion_ground_v"));
        verticalBand.k0(12);
        verticalBand.p0(0.7777778f);
        verticalBand.m0(-10.888889f, 0);
        G0(groundImage, verticalBand);
    }

    public SpineActor getGroundSpine() {
        return this.groundSpine;
    }
}

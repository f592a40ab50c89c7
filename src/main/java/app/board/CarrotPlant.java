/*
 * Holds one carrot Spine animation inside a container offset within the plant's 70 by 70 size, and
 * swaps it for another carrot level on request. buildLayout starts with skeleton carrot3;
 * swapCarrot builds "carrot" plus the level, so level 3 gives the same skeleton name.
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;

public class CarrotPlant extends c3.e_2 {


    c3.e_2 container;

    SpineActor carrotSpine = null;

    public CarrotPlant() {
        buildLayout();
    }

    private void buildLayout() {
        container = new c3.e_2();
        container.r0(70, 70);
        container.m0(31, -3);
        F0(container);

        carrotSpine = new SpineActor("carrot3", Assets.getAtlas("spine/carrot.atlas"), 0.081f);
        carrotSpine.setTimeScale(Layout.animationSpeed);
        container.F0(carrotSpine);

        r0(70, 70);
    }


    public void swapCarrot(int level) {
        final SpineActor crt = new SpineActor("carrot" + level, Assets.getAtlas("spine/carrot.atlas"), 0.081f);
        crt.setTimeScale(Layout.animationSpeed);
        // The new carrot is given to I0 together with the current carrotSpine; the field itself
        // changes only when the Runnable runs.
        container.I0(carrotSpine, crt);

        crt.j(
            d3.a_2.E(
                d3.a_2.c(1.0f, 0.6f),
                d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        // The old carrot goes to Z before the field points at the new one.
                        carrotSpine.Z();
                        carrotSpine = crt;
                    }
                })
            ));

        // carrotSpine is reassigned only inside the Runnable, so a second swapCarrot before it
        // runs works against the same old carrot.
        carrotSpine.j(d3.a_2.c(0, 0.6f));
    }
    
    /**
     * Returns a plain image of the atlas region named carrot, not an animation.
     */
    public static c3.b_2 createIcon() {

        j2.o_2 region = Assets.getAtlas("spine/carrot.atlas").h("carrot");
        ImageActor icon = new ImageActor(region);
        return icon;
    }
}

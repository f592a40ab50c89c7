/*
 * Shows a lion for a given level in a 70 by 70 area over a lion_bg image, replacing whatever lion
 * was shown before. showLion builds an image named lion plus the level for levels above 1, or a
 * nguoirom Spine animation otherwise, centres it with (70 - width) / 2, and gives it to I0 next to
 * the old lion, or to F0 when there is none. currentLion changes only inside the Runnable, right
 * after the old lion goes to Z; level 1 and below then also pass the background to Z, while higher
 * levels get an action built from A with 1.08 and then 1.
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;
import sound.SoundManager;

public class LionDisplay extends c3.e_2 {

    private c3.b_2 currentLion = null;
    ImageActor background;
    /**
     * Multiplies the 0.7777778 factor for every image here; a 100-wide region is drawn at 100 *
     * 0.7777778 * 1.13, about 87.9.
     */
    float lionScale = 1.13f;

    public LionDisplay() {
        initBackground();
        
    }
    
    public static c3.b_2 createIcon() {
        c3.e_2 icon = new c3.e_2();
        icon.r0(70, 70);
        SpineActor renderer = new SpineActor("nguoirom", Assets.getAtlas("spine/nguoirom.atlas"), 0.05f);
        // Centres in 70: an animation 50 wide sits at x 10.
        renderer.m0((70-renderer.I())/2.0f, -2);
        renderer.setTimeScale(Layout.animationSpeed);
        icon.F0(renderer);
        return icon;
    }
    

    private void initBackground() {
        j2.o_2 region = Assets.getGameAtlas().h("lion_bg");

        this.background = new ImageActor(
            region, 
            region.c() * 0.7777778f * lionScale, 
            region.b() * 0.7777778f * lionScale);
        this.background.m0((70-background.I())/2.0f, -2);
        F0(this.background);
        r0(70, 70);
    }


    public void showLion(int level) {

        c3.b_2 shown;
        // Levels 2 and up use static art such as lion2 or lion3; 1, 0 and negative levels use the
        // animation.
        if(level>1) {

            j2.o_2 region = Assets.getGameAtlas().h("lion" + level);
            shown = 
                new ImageActor(region, 
                    region.c() * 0.7777778f * lionScale, 
                    region.b() * 0.7777778f * lionScale);
            shown.m0((70-shown.I())/2.0f, -2);
        } else {
            SpineActor renderer = new SpineActor("nguoirom", Assets.getAtlas("spine/nguoirom.atlas"), 0.05f);
            shown = renderer;
            renderer.m0((70-renderer.I())/2.0f, -2);
            renderer.setTimeScale(0.55f);
            // Only the animated branch requests the FireOn effect.
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FireOn);
        }
        shown.g0(1, 1, 1, 0.3f);

        // On the first call there is no lion to replace, so the new one is added directly.
        if(currentLion!=null){
            I0(currentLion, shown);
            currentLion.j(d3.a_2.c(0.0f, 0.8f));
        } else {
            F0(shown);
        }

        final c3.b_2 link = shown;
        shown.j(
            d3.a_2.E(
                d3.a_2.c(1.0f, 0.6f),
                d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        // currentLion still holds the previous lion here, so that one is passed to
                        // Z before the field moves on.
                        if (currentLion != null) {
                            currentLion.Z();
                        }
                        currentLion = link;
                        if (level<=1) {
                            background.Z();
                        } else {
                            currentLion.j(
                                d3.a_2.g(
                                    d3.a_2.E(
                                    d3.a_2.A(1.08F, 1.08F, 0.8f),
                                    d3.a_2.A(1, 1, 1)))
                            );
                        }
                    }
                })
            )
        );
    }

}

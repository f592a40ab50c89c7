/*
 * Builds a house sprite and six wind-blade sprites, each paired with a background sprite, and
 * steps through the blades one call at a time with advanceWind. addWind builds both sprites for
 * one index and appends them to windSprites and backgroundSprites in the same call, so position i
 * in both lists belongs to the same blade; the house, index 1, lands at position 0. The wheel must
 * exist before addWind runs for indices 2 to 7, because those blades are passed to wheel.F0. Once
 * all seven calls are used up, every background goes to Z and the wheel gets an action built from
 * r(-360, 5.0f).
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;

import java.util.ArrayList;
import java.util.List;

public class BigPyramid extends c3.e_2 {
    /**
     * Filled in step with windSprites by addWind, so entry i here is the background for entry i
     * there.
     */
    private List<ImageActor> backgroundSprites = new ArrayList<>(7);
    
    private List<ImageActor> windSprites = new ArrayList<>(7);
    
    c3.e_2 wheel;

    ImageActor button;

    c3.e_2 effectRoot;

    /**
     * Counts the advanceWind calls that acted; it runs from 0 up to windSprites.size(), which is 7
     * after the constructor, and never passes it.
     */
    int activatedCount = 0;

    public BigPyramid() {
        // Index 1 is the house, built before wheel exists; this works only because addWind reads
        // wheel just for the other indices.
        addWind(1, 15f, -6f, 0, Assets.getGameAtlas().h("big_pyramid_house"));

        wheel = new c3.e_2();
        wheel.m0(0, 0);
        wheel.r0(140f, 140f);
        wheel.j0(71.55556f, 72.333336f);
        F0(wheel);

        // The six blades share one point and differ by 60 degrees each, 0 through 300, covering
        // the full turn.
        addWind(2, 71.55556f, 72.333336f , 0, Assets.getGameAtlas().h("big_pyramid_wind"));
        addWind(3, 71.55556f, 72.333336f , 60f, Assets.getGameAtlas().h("big_pyramid_wind"));
        addWind(4, 71.55556f, 72.333336f , 120f, Assets.getGameAtlas().h("big_pyramid_wind"));
        addWind(5, 71.55556f, 72.333336f , 180f, Assets.getGameAtlas().h("big_pyramid_wind"));
        addWind(6, 71.55556f, 72.333336f , 240f, Assets.getGameAtlas().h("big_pyramid_wind"));
        addWind(7, 71.55556f, 72.333336f , 300f, Assets.getGameAtlas().h("big_pyramid_wind"));

        j2.o_2 button = Assets.getButtonAtlas().h("big_pyramid_button");
        this.button = new ImageActor(button, button.c() * 0.7777778f, button.b() * 0.7777778f);
        this.button.m0(55.22222f ,  62.22222f);
        this.button.g0(1,1,1,0.6f);
        F0(this.button);

        effectRoot = new c3.e_2();
        effectRoot.m0(70f, 70f);
        F0(effectRoot);

        r0(140f, 140f);
        k0(1);
    }
    
    private void addWind(int index, float x, float y, float rotation, j2.o_2 region) {
        ImageActor sprite = new ImageActor(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
        sprite.m0(x, y);
        sprite.k0(12);
        sprite.o0(rotation);
        sprite.g0(1, 1, 1, 0.3f);
        F0(sprite);

        // The house stays in place, the wind blades turn with the wheel
        j2.o_2 bgRegion;
        if (index == 1) {
            bgRegion = Assets.getGameAtlas().h("big_pyramid_house_bg");
        } else {
            bgRegion = Assets.getGameAtlas().h("big_pyramid_wind_bg");
            wheel.F0(sprite);
        }
        ImageActor bg = new ImageActor(bgRegion, bgRegion.c() * 0.7777778f, bgRegion.b() * 0.7777778f);
        bg.m0(x, y);
        bg.k0(12);
        bg.o0(rotation);
        backgroundSprites.add(bg);
        F0(bg);
        // Appending here, right after the background, keeps both lists the same length after every
        // call.
        windSprites.add(sprite);
    }
    
    public void advanceWind() {
        if (activatedCount < windSprites.size()) {
            // Copied into a final local so the Runnable uses the index of this call, not the value
            // after activatedCount++.
            final int index = activatedCount;
            windSprites.get(index).j(
                d3.a_2.E(
                    d3.a_2.c(1f, 0.7f),
                    d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            backgroundSprites.get(index).v0(false);
                        }
                    })
                )
            );
            final SpineActor effect = new SpineActor("bua", Assets.getEffectAtlas(), 0.17F);
            effect.setTimeScale(1.6F);
            effectRoot.F0(effect);
            effect.j(
                d3.a_2.E(
                    d3.a_2.e(0.8f),
                    d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            effect.Z();
                        }
                    })
                )
            );

            // Only the first call gives the button its action; later calls leave it alone.
            if (activatedCount == 0) {
                button.j(d3.a_2.c(1F, 0.7F));
            }
            activatedCount++;

            // True on the seventh call; any call after that fails the size check above and does
            // nothing.
            if (activatedCount == windSprites.size()) {
                // Runs from the last index down to 0, passing each background to Z.
                for (int i=windSprites.size()-1; i>=0; i--) {
                    backgroundSprites.get(i).Z();
                }
                wheel.j(
                    d3.a_2.g(d3.a_2.r(-360, 5.0f)));
            }
        }
    }


    /**
     * Passes 1, 1, 1, 1 to g0 where addWind passed 1, 1, 1, 0.3, and leaves activatedCount
     * untouched, so advanceWind still acts only while its count is below the list size.
     */
    public void resetWinds() {
        for (int i=windSprites.size()-1; i>=0; i--) {
            windSprites.get(i).g0(1, 1, 1, 1);
            backgroundSprites.get(i).Z();
        }
        wheel.j(d3.a_2.g(d3.a_2.r(-360, 5)));
    }
}

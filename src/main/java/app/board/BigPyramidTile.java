/*
 * Draws a 140x140 pyramid tile made of one house slot and six wind blades set 60 degrees apart,
 * each slot covered by a background piece, plus a faint button and an effect layer. Each
 * advanceWind call lights the next slot in order, hides its cover after the fade and plays a short
 * effect. When every slot is lit, it removes all covers and spins the blade layer forever.
 * resetWind jumps straight to that finished look. The constructor adds the house slot before
 * windLayer exists and the blades after, because addWindLayer moves blades into windLayer.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import java.util.ArrayList;
import java.util.List;
import app.spine.SpineActor;
import app.ui.Assets;

public class BigPyramidTile extends Group{
    /**
     * Both lists are filled together by addWindLayer, so index i in each refers to the same slot:
     * index 0 is the house, 1 to 6 are the blades.
     */
    private List<TextureActor> houseIcons = new ArrayList<>(7);
    private List<TextureActor> windIcons = new ArrayList<>(7);
    /**
     * Group that rotates the six blades; its origin equals the blades' shared anchor, so they spin
     * around that point.
     */
    Group windLayer;

    /**
     * Number of slots already lit, which is also the index advanceWind lights next; it runs from 0
     * up to windIcons.size() (7).
     */
    int windStep = 0;

    TextureActor button;

    Group effectLayer;

    public BigPyramidTile(){
        // num 1 keeps this icon out of windLayer, which is still null at this point.
        addWindLayer(1, 15, -6, 0, Assets.getMainIconAtlas().findRegion("big_pyramid_house"));

        windLayer = new Group();
        windLayer.setPosition(0,0);
        windLayer.setSize(140, 140);
        // The same point is used as every blade's position below, so rotating the layer turns the
        // blades about their common pivot.
        windLayer.setOrigin(71.55556f, 72.333336f);
        addActor(windLayer);
        // Six blades share one anchor and differ only in angle (0 to 300 in steps of 60), together
        // covering the full circle.
        addWindLayer(2, 71.55556f, 72.333336f, 0, Assets.getMainIconAtlas().findRegion("big_pyramid_wind"));
        addWindLayer(3, 71.55556f, 72.333336f, 60, Assets.getMainIconAtlas().findRegion("big_pyramid_wind"));
        addWindLayer(4, 71.55556f, 72.333336f, 120, Assets.getMainIconAtlas().findRegion("big_pyramid_wind"));
        addWindLayer(5, 71.55556f, 72.333336f, 180, Assets.getMainIconAtlas().findRegion("big_pyramid_wind"));
        addWindLayer(6, 71.55556f, 72.333336f, 240, Assets.getMainIconAtlas().findRegion("big_pyramid_wind"));
        addWindLayer(7, 71.55556f, 72.333336f, 300, Assets.getMainIconAtlas().findRegion("big_pyramid_wind"));

        TextureRegion buttonRegion = Assets.getMainIconAtlasAlt().findRegion("big_pyramid_button");
        button = new TextureActor(buttonRegion, buttonRegion.getRegionWidth()* 0.7777778f, buttonRegion.getRegionHeight()* 0.7777778f);
        button.setPosition(55.22222f, 62.22222f);
        button.setColor(1,1,1,0.6f);
        addActor(button);

        effectLayer = new Group();
        effectLayer.setPosition(70, 70);
        addActor(effectLayer);

        setSize(140, 140);
        setOrigin(1);
    }


    /**
     * Adds one slot: a wind icon at 30% alpha, then a background piece at the same position and
     * angle drawn on top of it. Origin alignment 12 is bottom-left, so the rotation pivots on the
     * point passed as x, y.
     */
    private void addWindLayer(final int num, final float x, final float y, final float angle, TextureRegion atlasRegion){
        TextureActor windIcon = new TextureActor(atlasRegion, atlasRegion.getRegionWidth()* 0.7777778f, atlasRegion.getRegionHeight()* 0.7777778f);
        windIcon.setPosition(x, y);
        windIcon.setOrigin(12);
        windIcon.setRotation(angle);
        windIcon.setColor(1,1,1,0.3f);
        addActor(windIcon);

        TextureRegion houseRegion = num == 1?Assets.getMainIconAtlas().findRegion("big_pyramid_house_bg"):Assets.getMainIconAtlas().findRegion("big_pyramid_wind_bg");
        if( num != 1){
            // Adding to windLayer moves the icon off the tile, since scene2d detaches an actor
            // from its previous parent.
            windLayer.addActor(windIcon);
        }
        TextureActor houseIcon = new TextureActor(houseRegion, houseRegion.getRegionWidth()* 0.7777778f, houseRegion.getRegionHeight()* 0.7777778f);
        houseIcon.setPosition(x, y);
        houseIcon.setOrigin(12);
        houseIcon.setRotation(angle);
        houseIcons.add(houseIcon);
        addActor(houseIcon);

        windIcons.add(windIcon);
    }

    /**
     * Does nothing once windStep reaches 7. Example: the first call fades the house icon to full
     * alpha over 0.7s, hides its cover afterwards and also fades the button from 0.6 to 1. The
     * seventh call brings windStep to 7, which removes every cover and starts a -360 degree turn
     * every 5 seconds.
     */
    public void advanceWind(){
        if(windStep < windIcons.size()) {
            // Copied to a final local because the Runnable runs 0.7s later, after windStep has
            // already been incremented.
            final int index = windStep;
            windIcons.get(index).addAction(
                    Actions.sequence(
                            Actions.alpha(1, 0.7f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    houseIcons.get(index).setVisible(false);
                                }
                            })
                    )
            );
            final SpineActor effectSpine = new SpineActor("bua", Assets.getEffectAtlas(), 0.17f);
            effectSpine.updateAnimation(1.6f);
            effectLayer.addActor(effectSpine);
            effectSpine.addAction(
                    Actions.sequence(
                            Actions.delay(0.8f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    effectSpine.remove();
                                }
                            })
                    )
            );

            if (windStep == 0) button.addAction(Actions.alpha(1, 0.7f));

            windStep++;

            if (windStep == windIcons.size()) {
                // Covers are removed at once, so the last slot's pending hide runs on an already
                // detached actor.
                for (int i = windIcons.size()-1; i >= 0; i--) {
                    houseIcons.get(i).remove();
                }
                windLayer.addAction(Actions.forever(Actions.rotateBy(-360, 5f)));
            }
        }
    }

    /**
     * Sets every blade to full alpha and removes every cover without animation, then starts the
     * same endless spin that advanceWind starts.
     */
    public void resetWind(){
        for(int i = windIcons.size()-1; i>=0; i--) {
            windIcons.get(i).setColor(1,1,1,1);
            houseIcons.get(i).remove();
        }
        windLayer.addAction(Actions.forever(Actions.rotateBy(-360, 5f)));
    }
}

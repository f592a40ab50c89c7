package app.board;

import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.graphics.g2d.o;
import e.b.a.v.a.e_2;
import e.b.a.v.a.j.a;
import app.spine.SpineActor;
import app.ui.Assets;

/**
 * Seven paired layers. Index 0 is the house and indices 1 to 6 are winds with angle values 0 to
 * 300 in steps of 60. houseIcons and windIcons share indices, and advanceWind walks them in order.
 */
public class BigPyramidTile extends e_2{
    private List<TextureActor> houseIcons = new ArrayList<>(7);
    private List<TextureActor> windIcons = new ArrayList<>(7);
    e_2 windLayer;

    int windStep = 0;

    TextureActor button;

    e_2 effectLayer;

    public BigPyramidTile(){
        // Called before windLayer is assigned. The num == 1 check in addWindLayer keeps this first
        // call away from windLayer.
        addWindLayer(1, 15, -6, 0, Assets.getMainIconAtlas().j("big_pyramid_house"));

        windLayer = new e_2();
        windLayer.n0(0,0);
        windLayer.s0(140, 140);
        windLayer.k0(71.55556f, 72.333336f);
        G0(windLayer);
        addWindLayer(2, 71.55556f, 72.333336f, 0, Assets.getMainIconAtlas().j("big_pyramid_wind"));
        addWindLayer(3, 71.55556f, 72.333336f, 60, Assets.getMainIconAtlas().j("big_pyramid_wind"));
        addWindLayer(4, 71.55556f, 72.333336f, 120, Assets.getMainIconAtlas().j("big_pyramid_wind"));
        addWindLayer(5, 71.55556f, 72.333336f, 180, Assets.getMainIconAtlas().j("big_pyramid_wind"));
        addWindLayer(6, 71.55556f, 72.333336f, 240, Assets.getMainIconAtlas().j("big_pyramid_wind"));
        addWindLayer(7, 71.55556f, 72.333336f, 300, Assets.getMainIconAtlas().j("big_pyramid_wind"));

        o buttonRegion = Assets.getMainIconAtlasAlt().j("big_pyramid_button");
        button = new TextureActor(buttonRegion, buttonRegion.c()* 0.7777778f, buttonRegion.b()* 0.7777778f);
        button.n0(55.22222f, 62.22222f);
        button.h0(1,1,1,0.6f);
        G0(button);

        effectLayer = new e_2();
        effectLayer.n0(70, 70);
        G0(effectLayer);

        s0(140, 140);
        l0(1);
    }


    private void addWindLayer(final int num, final float x, final float y, final float angle, o atlasRegion){
        TextureActor windIcon = new TextureActor(atlasRegion, atlasRegion.c()* 0.7777778f, atlasRegion.b()* 0.7777778f);
        windIcon.n0(x, y);
        windIcon.l0(12);
        windIcon.p0(angle);
        windIcon.h0(1,1,1,0.3f);
        G0(windIcon);

        o houseRegion = num == 1?Assets.getMainIconAtlas().j("big_pyramid_house_bg"):Assets.getMainIconAtlas().j("big_pyramid_wind_bg");
        // Only layers 2 to 7 join windLayer; layer 1 is created before windLayer exists.
        if( num != 1){
            windLayer.G0(windIcon);
        }
        TextureActor houseIcon = new TextureActor(houseRegion, houseRegion.c()* 0.7777778f, houseRegion.b()* 0.7777778f);
        houseIcon.n0(x, y);
        houseIcon.l0(12);
        houseIcon.p0(angle);
        houseIcons.add(houseIcon);
        G0(houseIcon);

        windIcons.add(windIcon);
    }

    /**
     * Each call handles the next index and does nothing after seven calls. The button action
     * starts only on the first call.
     */
    public void advanceWind(){
        if(windStep < windIcons.size()) {
            final int index = windStep;
            windIcons.get(index).k(
                    a.E(
                            a.c(1, 0.7f),
                            a.w(new Runnable() {
                                @Override
                                public void run() {
                                    houseIcons.get(index).w0(false);
                                }
                            })
                    )
            );
            final SpineActor effectSpine = new SpineActor("bua", Assets.getEffectAtlas(), 0.17f);
            effectSpine.updateAnimation(1.6f);
            effectLayer.G0(effectSpine);
            effectSpine.k(
                    a.E(
                            a.e(0.8f),
                            a.w(new Runnable() {
                                @Override
                                public void run() {
                                    effectSpine.a0();
                                }
                            })
                    )
            );

            if (windStep == 0) button.k(a.c(1, 0.7f));

            windStep++;

            // After the last step every house icon gets a0(), and windLayer gets the a.g(a.r(-360,
            // 5f)) action.
            if (windStep == windIcons.size()) {
                for (int i = windIcons.size()-1; i >= 0; i--) {
                    houseIcons.get(i).a0();
                }
                windLayer.k(a.g(a.r(-360, 5f)));
            }
        }
    }

    public void resetWind(){
        // windStep is left unchanged here. The fourth h0 value goes from the 0.3 set in
        // addWindLayer to 1.
        for(int i = windIcons.size()-1; i>=0; i--) {
            windIcons.get(i).h0(1,1,1,1);
            houseIcons.get(i).a0();
        }
        windLayer.k(a.g(a.r(-360, 5f)));
    }
}

package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import com.badlogic.gdx.graphics.g2d.o;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;

public class LionActor extends e_2 {
    private b currentImage = null;
    TextureActor image;
    float scale = 1.13f;


    public LionActor() {
        initImage();
    }

    public static b createIcon() {
        e_2 group = new e_2();
        group.s0(70, 70);

        SpineActor spine = new SpineActor("nguoirom",
                Assets.loadAtlas("spine/nguoirom.atlas"), 0.05f);
        spine.n0((70 - spine.J()) / 2, -2);
        spine.setSpeed(GameConfig.fadeDuration);
        group.G0(spine);
        return group;
    }

    private void initImage() {
        o crossRegion = Assets.getMainIconAtlas().j("lion_bg");
        // The region size is multiplied by 0.7777778 and by scale (1.13), e.g. a width of 90
        // becomes about 79.1.
        image = new TextureActor(crossRegion,
                crossRegion.c() * 0.7777778f * scale,
                crossRegion.b() * 0.7777778f * scale);
        image.n0(
                (70 - image.J()) / 2, -2);
        G0(image);
        s0(70, 70);
    }

    public void showLion(int level) {
        final b d;
        // Levels above 1 use the texture "lion" + level, e.g. lion3. Level 1 and below use the
        // spine and play FireOn.
        if(level > 1){
            o crossRegion = Assets.getMainIconAtlas().j("lion"+level);
            b im = new TextureActor(crossRegion,
                    crossRegion.c() * 0.7777778f * scale,
                    crossRegion.b() * 0.7777778f * scale);
            im.n0((70 - im.J()) / 2, -2);
            d = im;
        }else{
            SpineActor spine = new SpineActor("nguoirom",
                    Assets.loadAtlas("spine/nguoirom.atlas"), 0.05f);
            spine.n0((70 - spine.J()) / 2, -2);
            spine.setSpeed(0.55f);
            d = spine;
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.FireOn);
        }
        d.h0(1, 1, 1, 0.3f);


        // currentImage changes only inside the Runnable, so calls made within 0.6 s of each other
        // all see the same previous image.
        if(currentImage != null){
            J0(currentImage, d);
            currentImage.k(e.b.a.v.a.j.a.c(0, 0.8f));
        }else
            G0(d);
        d.k(e.b.a.v.a.j.a.E(e.b.a.v.a.j.a.c(1, 0.6f),
                e.b.a.v.a.j.a.w(new Runnable() {
                    @Override
                    public void run() {
                        if(currentImage != null)
                            currentImage.a0();
                        currentImage = d;
                        // Only texture levels get the repeating g(...) action between 1.08 and 1.
                        // The spine branch calls a0() on the base image instead.
                        if(level > 1)
                            currentImage.k(e.b.a.v.a.j.a.g(
                                    e.b.a.v.a.j.a.E(e.b.a.v.a.j.a.A(1.08f, 1.08f, 0.8f),
                                            e.b.a.v.a.j.a.A(1, 1, 1))));
                        else image.a0();
                    }
                })));
    }
}

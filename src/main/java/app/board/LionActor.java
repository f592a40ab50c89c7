/*
 * Shows a background image and, through showLion, swaps in a figure for the given level. Levels
 * above 1 use a static per-level image that pulses forever. Level 1 or below uses a Spine figure,
 * plays a sound and removes the background. Each new figure starts at 30% alpha and fades in over
 * 0.6s while the previous one fades out over 0.8s. When the fade-in ends, the previous figure is
 * removed and the new one becomes currentImage.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class LionActor extends Group {
    private Actor currentImage = null;
    TextureActor image;
    /**
     * Extra size factor applied on top of 0.7777778, e.g. a 100-px-wide region becomes about 87.9
     * wide.
     */
    float scale = 1.13f;


    public LionActor() {
        initImage();
    }

    public static Actor createIcon() {
        Group group = new Group();
        group.setSize(70, 70);

        SpineActor spine = new SpineActor("nguoirom",
                Assets.loadAtlas("spine/nguoirom.atlas"), 0.05f);
        spine.setPosition((70 - spine.getWidth()) / 2, -2);
        spine.updateAnimation(GameConfig.fadeDuration);
        group.addActor(spine);
        return group;
    }

    private void initImage() {
        TextureRegion crossRegion = Assets.getMainIconAtlas().findRegion("lion_bg");
        image = new TextureActor(crossRegion,
                crossRegion.getRegionWidth() * 0.7777778f * scale,
                crossRegion.getRegionHeight() * 0.7777778f * scale);
        // Centered horizontally in the 70-wide group and lowered by 2.
        image.setPosition(
                (70 - image.getWidth()) / 2, -2);
        addActor(image);
        setSize(70, 70);
    }

    public void showLion(int level) {
        final Actor d;
        if(level > 1){
            // The region name is built from the level, e.g. level 3 looks up "lion3".
            TextureRegion crossRegion = Assets.getMainIconAtlas().findRegion("lion"+level);
            Actor im = new TextureActor(crossRegion,
                    crossRegion.getRegionWidth() * 0.7777778f * scale,
                    crossRegion.getRegionHeight() * 0.7777778f * scale);
            im.setPosition((70 - im.getWidth()) / 2, -2);
            d = im;
        }else{
            SpineActor spine = new SpineActor("nguoirom",
                    Assets.loadAtlas("spine/nguoirom.atlas"), 0.05f);
            spine.setPosition((70 - spine.getWidth()) / 2, -2);
            spine.updateAnimation(0.55f);
            d = spine;
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FireOn);
        }
        d.setColor(1, 1, 1, 0.3f);


        // With a figure already shown, the new one is inserted just above it; otherwise it is
        // appended on top.
        if(currentImage != null){
            addActorAfter(currentImage, d);
            currentImage.addAction(Actions.alpha(0, 0.8f));
        }else
            addActor(d);
        d.addAction(Actions.sequence(Actions.alpha(1, 0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The fade-in callback is where the swap completes, so currentImage still
                        // refers to the previous figure until then.
                        if(currentImage != null)
                            currentImage.remove();
                        currentImage = d;
                        // Only image figures get the endless pulse of 1.08 over 0.8s and back to 1
                        // over 1s; the Spine figure instead removes the background image.
                        if(level > 1)
                            currentImage.addAction(Actions.forever(
                                    Actions.sequence(Actions.scaleTo(1.08f, 1.08f, 0.8f),
                                            Actions.scaleTo(1, 1, 1))));
                        else image.remove();
                    }
                })));
    }
}

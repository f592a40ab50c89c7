/*
 * Shows a pigeon Spine actor with a cage image drawn over it; clicking either one plays the same
 * sound. fly switches the pigeon to its looping "fly" animation and removes the cage. createIcon
 * builds a cage-free preview.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class PigeonActor extends Group {
    SpineActor spine = null;
    TextureActor cageImage;

    public PigeonActor() {
        spine = new SpineActor("pigeon",
                Assets.loadAtlas("spine/pigeon.atlas"), 0.06f);
        spine.setPosition((70 - spine.getWidth()) / 2, -3);
        spine.updateAnimation(GameConfig.fadeDuration);
        addActor(spine);
        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigeonTalk);
            }
        });

        cageImage = new TextureActor(Assets.getMainIconAtlas().findRegion("bird_cage"));
        // Origin 4 is bottom alignment, so the scale shrinks the cage toward its bottom center.
        cageImage.setOrigin(4);
        cageImage.setScale(0.7777778f);
        // getWidth is unscaled, so centering uses the cage's full width.
        cageImage.setPosition(
                (70 - cageImage.getWidth()) / 2,
                -3);
        // Added after the spine, so the cage draws on top and, in scene2d's last-child-first hit
        // testing, receives clicks where the two overlap.
        addActor(cageImage);

        setSize(70, 70);
        // The cage gets its own listener so clicks on the covered pigeon still play the sound.
        cageImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigeonTalk);
            }
        });
    }

    public static Actor createIcon() {
        Group actor = new Group();
        actor.setSize(70, 70);
        SpineActor spine = new SpineActor("pigeon",
                Assets.loadAtlas("spine/pigeon.atlas"), 0.06f);
        spine.setPosition((70 - spine.getWidth()) / 2, -3);
        spine.updateAnimation(GameConfig.fadeDuration);
        actor.addActor(spine);

        return actor;
    }

    public void fly() {
        spine.playLooped("fly");
        spine.updateAnimation(1);
        // Removing the cage also drops its click listener from the scene.
        cageImage.remove();
    }
}

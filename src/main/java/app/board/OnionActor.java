/*
 * Shows a scaled onion ground image beneath an onion Spine actor that plays a sound when clicked.
 * showHorizontal and showVertical each add a ground strip: the horizontal one draws above the
 * spine and the vertical one below the base image. getSpine exposes the spine to callers.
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

public class OnionActor extends Group {
    SpineActor spine = null;
    TextureActor image;

    public OnionActor() {
        image = new TextureActor(Assets.getMainIconAtlas().findRegion("onion_ground"));
        // Origin 12 is bottom-left alignment, so the 0.7777778 scale keeps the image's bottom-left
        // corner in place.
        image.setOrigin(12);
        image.setScale(0.7777778f);
        addActor(image);

        spine = new SpineActor("onion_ground",
                Assets.loadAtlas("spine/onion_ground.atlas"), 0.06f);
        // Centered in the 70-wide group, then shifted 4 left and raised 5.
        spine.setPosition((70 - spine.getWidth()) / 2 - 4, 5);
        spine.updateAnimation(GameConfig.fadeDuration);
        addActor(spine);
        setSize(70, 70);

        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OnionSaying);
            }
        });
    }

    public static Actor createIcon() {
        Group actor = new Group();
        actor.setSize(70, 70);
        SpineActor spine = new SpineActor("onion_ground",
                Assets.loadAtlas("spine/onion_ground.atlas"), 0.069f);
        spine.setPosition((70 - spine.getWidth()) / 2, 2);
        spine.updateAnimation(GameConfig.fadeDuration);
        actor.addActor(spine);
        return actor;

    }

    public void showHorizontal() {
        Actor bg = new TextureActor(Assets.getMainIconAtlas().findRegion("onion_ground_h")
                , 92, 26);
        bg.setOrigin(12);
        bg.setScale(0.7777778f);
        bg.setPosition(0,
                -9.333334f);
        // Inserted after the spine, so this strip draws over it.
        addActorAfter(spine, bg);
    }

    public void showVertical() {
        Actor bg = new TextureActor(Assets.getMainIconAtlas().findRegion("onion_ground_v"));
        bg.setOrigin(12);
        bg.setScale(0.7777778f);
        bg.setPosition(-10.888889f,
                0);
        // Inserted before the base image, so this strip draws beneath everything else.
        addActorBefore(image, bg);
    }

    public SpineActor getSpine() {
        return spine;
    }
}

/*
 * Shows a carrot Spine actor inside an offset inner group and swaps it for another carrot variant
 * by cross-fading. growCarrot places the new actor just above the current one and fades the old
 * one out over 0.6s. It then removes the old actor and stores the new one as the current spine.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;

public class CarrotActor extends Group {
    SpineActor spine = null;
    Group group;
    public CarrotActor() {
        buildCarrot();
    }

    public static Actor createIcon() {
        return new TextureActor(Assets.loadAtlas("spine/carrot.atlas").findRegion("carrot"));
    }

    private void buildCarrot() {
        group = new Group();
        group.setSize(70, 70);
        // Every carrot variant lives in this inner group, so each swap keeps the same (31, -3)
        // offset.
        group.setPosition(31, -3);
        addActor(group);

        spine = new SpineActor("carrot3",
                Assets.loadAtlas("spine/carrot.atlas"), 0.081f);
        spine.updateAnimation(GameConfig.fadeDuration);
        group.addActor(spine);

        setSize(70, 70);
    }

    public void growCarrot(int type) {
        // The skin name is built from the type, e.g. type 2 gives "carrot2".
        SpineActor newSpine = new SpineActor("carrot" + type,
                Assets.loadAtlas("spine/carrot.atlas"), 0.081f);
        newSpine.updateAnimation(GameConfig.fadeDuration);
        // Placed right after the current spine so the new variant draws above it while the old one
        // fades.
        group.addActorAfter(spine, newSpine);

        newSpine.addAction(Actions.sequence(
                Actions.alpha(1, 0.6f),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                // This runs once the 0.6s fade-in ends, which is when the old actor is removed and
                // the field is repointed.
                spine.remove();
                spine = newSpine;
            }
        })));
        spine.addAction(Actions.alpha(0, 0.6f));
    }

}

/*
 * Builds a 70x70 bird-egg cell around one looping skeleton from the bird_egg atlas, showing "egg"
 * and playing a bird sound when clicked. The skeleton sits inside an inner group so that
 * startSecondStage can enlarge the egg and switch it to the looped "bird 2" animation. The static
 * createEggActor builds a separate, slightly larger egg group showing "bird 1". It is not tied to
 * any BirdActor instance.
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

public class BirdActor extends Group {

    /**
     * Inner 70x70 holder for the skeleton; startSecondStage scales this group, so this actor's own
     * 70x70 size stays unchanged.
     */
    Group eggGroup;
    SpineActor spine = null;

    public BirdActor() {
        super();

        eggGroup = new Group();
        eggGroup.setSize(70f, 70f);

        spine = new SpineActor("bird_egg", Assets.loadAtlas("spine/bird_egg.atlas"), 0.082f, "egg", true);
        // (70 - width) / 2 centres the skeleton horizontally in the cell; -3 lowers it slightly.
        spine.setPosition((70f - spine.getWidth()) / 2.0f, -3);
        spine.updateAnimation(GameConfig.fadeDuration);
        eggGroup.addActor(spine);

        addActor(eggGroup);

        setSize(70f, 70f);

        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BirdSingSec1);
            }
        });
    }

    public static Actor createEggActor() {
        Group group = new Group();
        // 50 * 1.2 gives a 60x60 box; the skeleton is centred in it and drawn 8 units lower.
        group.setSize(50f * 1.2f, 50f * 1.2f);

        SpineActor eggActor = new SpineActor("bird_egg", Assets.loadAtlas("spine/bird_egg.atlas"), 0.1f, "bird 1", true);
        eggActor.setPosition((group.getWidth() - eggActor.getWidth()) / 2.0f, -8);
        eggActor.updateAnimation(GameConfig.fadeDuration);
        group.addActor(eggActor);

        return group;
    }

    public void startSecondStage() {
        // Origin 4 is Align.bottom, so the 1.45 scale grows the egg upward from its bottom centre
        // instead of from the lower-left corner.
        eggGroup.setOrigin(4);
        eggGroup.setScale(1.45f);
        spine.playLooped("bird 2");
        spine.updateAnimation(1.2f);

    }

}

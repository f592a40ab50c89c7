/*
 * Builds a 70x70 group that shows an animated bat Spine actor with a number badge set from the
 * cell's counter. updateNumber rewrites the badge, pulses it and plays a one-shot "hit" animation
 * that returns to the looping "animation". It also plays a death sound once the number reaches
 * zero or below. Clicking the bat plays a sound, and createIcon builds a separate badge-free
 * preview.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.board.Cell2;
import game.board.GameListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class BatMonster extends Group {
    SpineActor spine;
    private BitmapLabel numberLabel;

    public BatMonster(Cell2 cell2) {

        setSize(70, 70);
        // init insect
        spine = new SpineActor("bat",
                Assets.loadAtlas("spine/bat.atlas"), 0.063f);
        // Centers the spine horizontally in the 70-wide group, e.g. a width of 50 gives x = 10,
        // and drops it 14 below the group's base.
        spine.setPosition((70 - spine.getWidth()) / 2,
                -14);
        spine.updateAnimation(GameConfig.fadeDuration);
        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BatSaying);
            }
        });
        addActor(spine);

        numberLabel = new BitmapLabel(cell2.counter + "", "monster");
        numberLabel.setFontScale(0.82f);
        numberLabel.setAlignment(1);

        Actor back = new TextureActor(Assets.getPlayAtlas().findRegion("monster_number_bg"));
        // Origin 10 is top-left alignment, so the 0.65 scale shrinks the badge background toward
        // its top-left corner.
        back.setOrigin(10);
        back.setScale(0.65f);
        // Pins the background to the top edge: y = 70 - height, e.g. a height of 30 gives 40.
        back.setPosition(0, 70 - back.getHeight());
        addActor(back);

        // The label is wrapped in a transformed Container centered by origin 1 so the pulse in
        // playHit scales the whole label about its middle.
        Container table = new Container<>(numberLabel);
        table.setSize(numberLabel.getPrefWidth(), numberLabel.getPrefHeight());
        table.setPosition(4, 46);
        table.setTransform(true);
        table.setOrigin(1);
        // Inserted right after the background in the child list, so the number draws on top of it.
        addActorAfter(back, table);

    }

    public static Actor createIcon() {
        Group actor = new Group();
        actor.setSize(70, 70);
        SpineActor spine = new SpineActor("bat",
                Assets.loadAtlas("spine/bat.atlas"), 0.061f);
        spine.setPosition((70 - spine.getWidth()) / 2,
                -8);
        spine.updateAnimation(GameConfig.fadeDuration);
        actor.addActor(spine);
        return actor;

    }

    private void playHit(int number) {
        numberLabel.setText(number + "");
        // numberLabel's parent is the Container; it scales to 1.5 over 0.3s, then snaps back to 1
        // because the second scaleTo has no duration.
        numberLabel.getParent().addAction(
                Actions.sequence(
                        Actions.scaleTo(1.5f, 1.5f, 0.3f),
                        Actions.scaleTo(1.0f, 1.0f)));

        // While the spine is busy no new hit starts, but the label text and pulse above are still
        // applied.
        if (!spine.isBusy()) {
            spine.updateAnimation(1);
            spine.playOnce("hit", new GameListener.Callback() {
                @Override
                public void run() {
                    spine.updateAnimation(GameConfig.fadeDuration);
                    spine.playLooped("animation");
                }
            });
        }
    }

    public void updateNumber(int number) {
        playHit(number);
        // playHit has already run, so the final number and its pulse show before the death sound.
        if (number <= 0) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.InsectDie);
        }
    }

}

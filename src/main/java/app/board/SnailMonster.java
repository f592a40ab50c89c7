/*
 * Builds a 70x70 group with a snail Spine actor and a number badge set from the cell's counter.
 * updateNumber rewrites the badge, pulses it and plays a one-shot "hurt" animation that returns to
 * the looping "animation". It also plays a death sound at zero or below. Clicking the snail plays
 * a sound, and createIcon builds a 140x140 preview.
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

public class SnailMonster extends Group {
    SpineActor spine;
    private BitmapLabel numberLabel;

    public SnailMonster(Cell2 cell2) {

        setSize(70, 70);
        spine = new SpineActor("snail",
                Assets.loadAtlas("spine/snail.atlas"), 0.13f);
        // Centers within a 140-wide span rather than the 70 group size, then shifts 4 left, e.g. a
        // width of 100 gives x = 16.
        spine.setPosition((140 - spine.getWidth()) / 2-4, 0);
        spine.updateAnimation(GameConfig.fadeDuration);
        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.SnailSaying);
            }
        });
        addActor(spine);

        numberLabel = new BitmapLabel(cell2.counter + "", "monster");
        numberLabel.setFontScale(1.1f);
        numberLabel.setAlignment(1);

        Actor back = new TextureActor(Assets.getPlayAtlas().findRegion("monster_number_bg"));
        // Origin 12 is bottom-left alignment, so the 0.9 scale keeps the badge background anchored
        // at (0, 0).
        back.setOrigin(12);
        back.setScale(0.9f);
        back.setPosition(0, 0);
        addActor(back);

        Container table = new Container<>(numberLabel);
        table.setSize(numberLabel.getPrefWidth(), numberLabel.getPrefHeight());
        // The number sits at (8, 12) over the badge and is inserted just after the background, so
        // it draws on top.
        table.setPosition(8, 12);
        table.setTransform(true);
        table.setOrigin(1);
        addActorAfter(back, table);

    }

    public static Actor createIcon() {
        Group actor = new Group();
        actor.setSize(140, 140);
        SpineActor spine = new SpineActor("snail",
                Assets.loadAtlas("spine/snail.atlas"), 0.126f);
        spine.setPosition((140 - spine.getWidth()) / 2-3, 0);
        spine.updateAnimation(GameConfig.fadeDuration);
        actor.addActor(spine);
        return actor;

    }

    private void playHurt(int number) {
        numberLabel.setText(number + "");
        // The Container scales to 1.5 over 0.3s, then snaps back to 1 at once.
        numberLabel.getParent().addAction(
                Actions.sequence(
                        Actions.scaleTo(1.5f, 1.5f, 0.3f),
                        Actions.scaleTo(1.0f, 1.0f)));

        // While the spine is busy the hurt animation is skipped, but the label still updates.
        if (!spine.isBusy()) {
            spine.updateAnimation(1);
            spine.playOnce("hurt", new GameListener.Callback() {
                @Override
                public void run() {
                    spine.updateAnimation(GameConfig.fadeDuration);
                    spine.playLooped("animation");
                }
            });
        }
    }

    public void updateNumber(int number) {
        playHurt(number);
        // playHurt has already shown the final number before the death sound.
        if (number <= 0) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.InsectDie);
        }
    }

}

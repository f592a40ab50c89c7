/*
 * Shows a worm spine animation that plays a sound when tapped, with a number badge that starts at
 * cell.counter. updateHitCount sets a new number, plays the "hit" animation once unless the spine
 * is busy, then returns to looping "animation". At 0 or below it also plays the death sound.
 * createPreview builds only the animation, without badge or click listener.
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

public class WormTile extends Group{
    SpineActor spine;
    private BitmapLabel label;
    public WormTile(Cell2 cell){
        setSize(70, 70);
        spine = new SpineActor("sau", Assets.loadAtlas("spine/sau.atlas"), 0.029f);
        spine.setPosition((70-spine.getWidth())/2, 0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        spine.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.WormSaying);
            }
        });
        addActor(spine);

        label = new BitmapLabel("" + cell.counter, "monster");
        label.setFontScale(0.82f);
        label.setAlignment(1);
        TextureActor bg = new TextureActor(Assets.getPlayAtlas().findRegion("monster_number_bg"));
        // Alignment 12 is bottom-left, so the 0.65 scale shrinks the badge toward the tile's
        // corner at 0,0.
        bg.setOrigin(12);
        bg.setScale(0.65f);
        bg.setPosition(0,0);
        addActor(bg);

        Container<BitmapLabel> labelActor = new Container<>(label);
        labelActor.setSize(label.getPrefWidth(), label.getPrefHeight());
        labelActor.setPosition(4, 8);
        labelActor.setTransform(true);
        labelActor.setOrigin(1);
        // Inserted right after bg so the number draws on top of its badge.
        addActorAfter(bg, labelActor);
    }

    public static Actor createPreview(){
        Group icon = new Group();
        icon.setSize(70, 70);
        SpineActor spine = new SpineActor("sau", Assets.loadAtlas("spine/sau.atlas"), 0.029f);
        spine.setPosition((70-spine.getWidth())/2, 0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        icon.addActor(spine);
        return icon;
    }

    /**
     * The number and its pop always update; the hit animation is skipped while the spine is busy,
     * so a one-shot already playing is not restarted.
     */
    private void showHitCount(int number){
        label.setText("" + number);
        label.getParent().addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f, 0.3f),
                Actions.scaleTo(1f, 1f)
        ));

        if(!spine.isBusy()){
            spine.updateAnimation(1.0f);
            spine.playOnce("hit", new GameListener.Callback() {
                @Override
                public void run() {
                    // After the hit, the default setting is restored and the looping "animation"
                    // resumes.
                    spine.updateAnimation(GameConfig.fadeDuration);
                    spine.playLooped("animation");
                }
            });
        }
    }

    /**
     * The sound plays once the number reaches 0 or below, after the badge and animation have been
     * updated.
     */
    public void updateHitCount(int number){
        showHitCount(number);
        if(number <= 0){
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.InsectDie);
        }
    }
}

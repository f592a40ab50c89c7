package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.board.Cell2;
import app.text.SoundManager;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;

/**
 * Three ants map to cell.phase values 0, 1 and 2; showAntFor passes one as visible and the other two
 * for fading.
 */
public class AntWidget extends Group {
    SpineActor ant3;
    SpineActor ant2;
    SpineActor ant1;

    public AntWidget(Cell2 cell) {
        buildAnts(cell);
    }

    private void buildAnts(Cell2 cell) {
        ant3 = new SpineActor("ant3", Assets.loadAtlas("spine/ant.atlas"), 0.073f);
        ant3.updateAnimation(GameConfig.fadeDuration);
        ant3.setPosition((70 - ant3.getWidth()) / 2, -2);

        ant2 = new SpineActor("ant2", Assets.loadAtlas("spine/ant.atlas"), 0.073f);
        ant2.setPosition((70 - ant3.getWidth()) / 2, -2);

        ant1 = new SpineActor("ant1", Assets.loadAtlas("spine/ant.atlas"), 0.073f);
        ant1.updateAnimation(GameConfig.fadeDuration);
        ant1.setPosition((70 - ant3.getWidth()) / 2 - 5, -2);

        // Only ant3 gets the AntSaying listener.
        ant3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.AntSaying);
            }
        });

        showAntFor(cell);
        setSize(70, 70);
    }
    
    /**
     * Each actor is acted on only according to its hasParent() result: those with a parent fade over
     * .4 and are then removed.
     */
    private void arrangeAnts(SpineActor visible, final SpineActor fadeOut1, final SpineActor fadeOut2) {
        if (fadeOut1.hasParent()) {
            fadeOut1.addAction(Actions.sequence(
                    Actions.alpha(0, .4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            fadeOut1.remove();
                        }
                    })
            ));
        }

        if (fadeOut2.hasParent()) {
            fadeOut2.addAction(Actions.sequence(
                    Actions.alpha(0, .4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            fadeOut2.remove();
                        }
                    })
            ));
        }

        // The visible ant gets setColor(1, 1, 1, 0) before addActor and then fades in over .4.
        if (!visible.hasParent()) {
            visible.setColor(1,1,1,0);
            addActor(visible);
            visible.addAction(Actions.alpha(1, .4f));
        }
    }

    /**
     * Always returns ant3, even when showAntFor has passed another ant as visible.
     */
    public Actor getAnt3() {
        return ant3;
    }

    /**
     * A cell.phase outside 0 to 2 makes no call, so nothing is added or faded.
     */
    public void showAntFor(Cell2 cell) {
        if (cell.phase == 0) {
            arrangeAnts(ant3, ant2, ant1);
        } else if (cell.phase == 1) {
            arrangeAnts(ant2, ant3, ant1);
        } else if (cell.phase == 2) {
            arrangeAnts(ant1, ant2, ant3);
        }
    }
}

package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.Cell;
import sound.SoundManager;
import spine.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;

/**
 * Three ants map to cell.x values 0, 1 and 2; setAntOrder passes one as visible and the other two
 * for fading.
 */
public class AntGroup extends Group {
    SpineActor ant3;
    SpineActor ant2;
    SpineActor ant1;

    public AntGroup(Cell cell) {
        buildAnts(cell);
    }

    private void buildAnts(Cell cell) {
        ant3 = new SpineActor("ant3", Assets.getSpineAtlas("spine/ant.atlas"), 0.073f);
        ant3.setLayout(Layout.DEFAULT);
        ant3.m0((70 - ant3.I()) / 2, -2);

        ant2 = new SpineActor("ant2", Assets.getSpineAtlas("spine/ant.atlas"), 0.073f);
        ant2.m0((70 - ant3.I()) / 2, -2);

        ant1 = new SpineActor("ant1", Assets.getSpineAtlas("spine/ant.atlas"), 0.073f);
        ant1.setLayout(Layout.DEFAULT);
        ant1.m0((70 - ant3.I()) / 2 - 5, -2);

        // Only ant3 gets the AntSaying listener.
        ant3.k(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.AntSaying);
            }
        });

        setAntOrder(cell);
        setSize(70, 70);
    }
    
    /**
     * Each actor is acted on only according to its N() result: those where N() is true fade over
     * .4 and then get Z().
     */
    private void arrangeAnts(SpineActor visible, final SpineActor fadeOut1, final SpineActor fadeOut2) {
        if (fadeOut1.N()) {
            fadeOut1.j(Actions.sequence(
                    Actions.alpha(0, .4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            fadeOut1.Z();
                        }
                    })
            ));
        }

        if (fadeOut2.N()) {
            fadeOut2.j(Actions.sequence(
                    Actions.alpha(0, .4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            fadeOut2.Z();
                        }
                    })
            ));
        }

        // The visible ant gets g0(1, 1, 1, 0) before F0 and then fades in over .4.
        if (!visible.N()) {
            visible.g0(1,1,1,0);
            addActor(visible);
            visible.j(Actions.alpha(1, .4f));
        }
    }

    /**
     * Always returns ant3, even when setAntOrder has passed another ant as visible.
     */
    public Actor getFrontAnt() {
        return ant3;
    }

    /**
     * A cell.x outside 0 to 2 makes no call, so nothing is added or faded.
     */
    public void setAntOrder(Cell cell) {
        if (cell.x == 0) {
            arrangeAnts(ant3, ant2, ant1);
        } else if (cell.x == 1) {
            arrangeAnts(ant2, ant3, ant1);
        } else if (cell.x == 2) {
            arrangeAnts(ant1, ant2, ant3);
        }
    }
}

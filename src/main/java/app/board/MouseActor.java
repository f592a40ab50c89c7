/*
 * Shows a mouse in one of two Spine forms chosen by cell2.phase: even phases show currentSpine,
 * made by createMouse, and odd phases show the plain spine. updateMouse cross-fades between the
 * two over 0.4s and removes the hidden one after its fade. Phase 5 instead adds a fresh mummy form
 * at 40% alpha. Only currentSpine built in buildMouse plays a sound on click.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.board.Cell2;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class MouseActor extends Group {
    SpineActor spine = null;
    private SpineActor currentSpine;

    public MouseActor(Cell2 cell2) {
        buildMouse(cell2);
    }

    public static Actor createIcon(boolean isMummy) {
        Group actor = new Group();
        actor.setSize(70, 70);
        // createMouse returns an unpositioned actor, so the icon centers it itself.
        Actor spine = createMouse(isMummy);
        spine.setPosition((70 - spine.getWidth()) / 2, -6);
        actor.addActor(spine);
        return actor;
    }

    /**
     * isMummy true gives "chuot2" and false gives "chuot3".
     */
    public static SpineActor createMouse(boolean isMummy) {
        String type = "chuot2";
        if (!isMummy)
            type = "chuot3";
        SpineActor actor = new SpineActor(type,
                Assets.loadAtlas("spine/chuot.atlas"), 0.047f);
        actor.updateAnimation(GameConfig.fadeDuration);
        return actor;
    }

    private void buildMouse(Cell2 cell2) {
        spine = new SpineActor("chuot",
                Assets.loadAtlas("spine/chuot.atlas"), 0.047f);
        spine.setPosition((70 - spine.getWidth()) / 2, -6);
        spine.updateAnimation(GameConfig.fadeDuration);
        // The plain form ignores touches, so only the form with the listener reacts to clicks.
        spine.setTouchable(Touchable.disabled);
        // Phases below 2 pick the mummy form, e.g. phase 1 gives "chuot2" and phase 2 gives
        // "chuot3".
        currentSpine = createMouse(cell2.phase < 2);
        currentSpine.setPosition((70 - currentSpine.getWidth()) / 2, -6);
        currentSpine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MummySaying);
            }
        });
        // Only one form is attached at start, e.g. phase 3 shows the plain spine and phase 4 shows
        // currentSpine.
        if (cell2.phase % 2 == 0)
            addActor(currentSpine);
        else
            addActor(spine);
        setSize(70, 70);
    }

    public Actor getCurrent() {
        return currentSpine;
    }

    public void updateMouse(Cell2 cell2) {
        if (cell2.phase % 2 == 0) {
            // mummy
            if (spine.hasParent()) {
                // Fades out and then removes, so the form leaves the group only after it has
                // become invisible.
                spine.addAction(Actions.sequence(Actions.alpha(0, 0.4f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                spine.remove();
                            }
                        })));
            }
            // The hasParent checks keep a repeated call for the same phase from adding an actor
            // twice.
            if (!currentSpine.hasParent()) {
                currentSpine.setColor(1, 1, 1, 0);
                addActor(currentSpine);
                currentSpine.addAction(Actions.alpha(1, 0.4f));
            }
        } else
            // chuyen sang trang thai cu chuot
            if (cell2.phase == 5) {
                // Phase 5 is odd but is caught here before the general odd branch; the new form
                // sits at y = 0 rather than -6 and gets no click listener.
                currentSpine = null;
                currentSpine = createMouse(true);
                currentSpine.setColor(1, 1, 1, 0.4f);
                currentSpine.setPosition((70 - currentSpine.getWidth()) / 2, 0);
                addActor(currentSpine);
            } else if (cell2.phase % 2 == 1) {
                // chuot
                if (currentSpine.hasParent()) {
                    currentSpine.addAction(Actions.sequence(Actions.alpha(0, 0.4f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    currentSpine.remove();
                                }
                            })));
                }
                // The plain form is reset to alpha 0 before being attached, so it fades in from
                // invisible.
                if (!spine.hasParent()) {
                    spine.setColor(1, 1, 1, 0);
                    addActor(spine);
                    spine.addAction(Actions.alpha(1, 0.4f));
                }
            }
    }

}

/*
 * Shows a 70x70 cell holding the "power3" skeleton, centred horizontally on its bottom edge.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;

public class Power3Actor extends Group {
    SpineActor spine = null;

    public Power3Actor() {
        super();

        // The skeleton comes from its own atlas at a 0.076 scale, and (70 - width) / 2 centres it
        // horizontally.
        spine = new SpineActor("power3", Assets.loadAtlas("spine/power3.atlas"), 0.076f);
        spine.setPosition((70f - spine.getWidth()) / 2.0f, 0.0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        addActor(spine);

        setSize(70f, 70f);

        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }
}

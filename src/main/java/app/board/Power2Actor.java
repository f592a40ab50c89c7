/*
 * Shows a 70x70 cell holding the "power2" skeleton, centred horizontally, which plays GoatSaying
 * when clicked.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class Power2Actor extends Group {
    SpineActor spine = null;

    public Power2Actor() {
        super();

        spine = new SpineActor("power2", Assets.loadAtlas("spine/power2.atlas"), 0.084f);
        // (70 - width) / 2 centres the skeleton horizontally; its y of 0 keeps it on the cell's
        // bottom edge.
        spine.setPosition((70f - spine.getWidth()) / 2.0f, 0.0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        addActor(spine);

        setSize(70f, 70f);

        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GoatSaying);
            }
        });
    }
}

/*
 * Shows a 70x70 cell holding the "toong" skeleton, centred horizontally and raised by 2, which
 * plays BeeSaying when clicked. The static createBlocker builds a separate texture actor from the
 * "blocker_key" region of the main icon atlas. That actor has no link to any ToongActor.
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

public class ToongActor extends Group {
    SpineActor spine = null;

    public ToongActor() {
        super();

        spine = new SpineActor("toong", Assets.loadAtlas("spine/toong.atlas"), 0.059f);
        // (70 - width) / 2 centres the skeleton horizontally; the 2-unit y offset lifts it above
        // the bottom edge.
        spine.setPosition((70f - spine.getWidth()) / 2.0f, 2.0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        addActor(spine);

        setSize(70f, 70f);

        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BeeSaying);
            }
        });
    }

    public static Actor createBlocker() {
        TextureActor b = new TextureActor(Assets.getMainIconAtlas().findRegion("blocker_key"));
        return b;
    }
}

/*
 * Builds a 70x70 group with a centered cactus Spine actor that plays a sound when clicked.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class CactusMonster extends Group {
    SpineActor spine = null;

    public CactusMonster() {
        spine = new SpineActor("cactus",
                Assets.loadAtlas("spine/cactus.atlas"), 0.093f);
        // Centering uses the literal 70, so it does not depend on setSize running later.
        spine.setPosition((70 - spine.getWidth()) / 2, -2);
        spine.updateAnimation(GameConfig.fadeDuration);
        addActor(spine);
        setSize(70, 70);
        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ToxicSaying);
            }
        });
    }
}

/*
 * A SpinButton that starts on the region matching SoundManager's current state. On each spin it
 * toggles sound and switches to the region for the new state.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.text.SoundManager;

/**
 * An interactive button that toggles game sound.
 */
public class SoundToggleButton extends SpinButton {
    private TextureRegion onRegion;
    private TextureRegion offRegion;

    public SoundToggleButton(TextureRegion onRegion, TextureRegion offRegion) {
        super(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);
        this.onRegion = onRegion;
        this.offRegion = offRegion;
        setupClick();
    }

    private void setupClick() {
        addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
            	SoundManager.getInstance().toggleSound();
                // The state is read after toggling, so the shown region matches the new setting.
                setTexture(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);
            }
        }));
    }
}

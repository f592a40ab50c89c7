package app.board;

import app.text.SoundManager;

/**
 * An interactive button that toggles game sound.
 */
public class SoundToggleButton extends SpinButton {
    private com.badlogic.gdx.graphics.g2d.o onRegion;
    private com.badlogic.gdx.graphics.g2d.o offRegion;

    public SoundToggleButton(com.badlogic.gdx.graphics.g2d.o onRegion, com.badlogic.gdx.graphics.g2d.o offRegion) {
        // The first texture follows the sound state at construction time.
        super(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);
        this.onRegion = onRegion;
        this.offRegion = offRegion;
        setupClick();
    }

    private void setupClick() {
        addSpinListener(e.b.a.v.a.j.a.w(new Runnable() {
            @Override
            public void run() {
            	SoundManager.getInstance().toggleSound();
                // The state is read back from SoundManager instead of flipped locally, so the
                // texture matches even if sound was changed elsewhere.
                setTexture(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);
            }
        }));
    }
}

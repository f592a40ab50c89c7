/*
 * A SpinButton that switches music on and off, starting with whichever texture matches
 * SoundManager's current music state.
 */
package app.board;

import app.level.PlayScreen;
import sound.SoundManager;

public class ToggleButton extends SpinButton {

    private j2.o_2 onTexture;
    private j2.o_2 offTexture;

    public ToggleButton(j2.o_2 on, j2.o_2 off) {
        super(SoundManager.getInstance().isMusicOn() ? on : off);
        this.onTexture = on;
        this.offTexture = off;
        setupClick();
    }
    /**
     * The Runnable toggles music first and then reads isMusicOn again, so the image and the
     * background track follow the new state.
     */
    private void setupClick() {
        bindSpin(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().toggleMusic();
                setImage(SoundManager.getInstance().isMusicOn()? onTexture : offTexture);
                // Background music follows the current screen
                if (F() instanceof PlayScreen) {
                    // Play is used when F() is a PlayScreen, and MenuListLevel for anything else,
                    // including null.
                    SoundManager.getInstance().updateBackground(SoundManager.SoundType.Play, SoundManager.getInstance().isMusicOn());
                } else {
                    SoundManager.getInstance().updateBackground(SoundManager.SoundType.MenuListLevel, SoundManager.getInstance().isMusicOn());
                }
            }
        }));
    }

}

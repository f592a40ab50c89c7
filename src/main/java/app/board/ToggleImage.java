/*
 * Shows enabledImage or disabledImage according to SoundManager's sound state. The Runnable bound
 * through bindSpin first flips the setting, then picks the image from the new state, so the
 * picture follows the setting rather than counting presses.
 */
package app.board;

import sound.SoundManager;

public class ToggleImage extends SpinButton {
    private j2.o_2 enabledImage;
    private j2.o_2 disabledImage;
    
    public ToggleImage(final j2.o_2 enabled, final j2.o_2 disabled) {
        super(SoundManager.getInstance().isSoundOn() ? enabled : disabled);
        enabledImage = enabled;
        disabledImage = disabled;
        scheduleToggle();
    }

    private void scheduleToggle() {
        bindSpin(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().toggleSound();
                setImage(SoundManager.getInstance().isSoundOn() ? enabledImage : disabledImage);
            }
        }));
    } 
}

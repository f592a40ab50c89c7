package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.levelhard.HomeScreen;
import app.levelhard.LevelScreen;
import app.text.SoundManager;

public class ToggleScreen extends SpinButton {
    private TextureRegion dayStage;
    private TextureRegion nightStage;

    public ToggleScreen(TextureRegion dayStage, TextureRegion nightStage) {
        // The starting region follows the current music flag: dayStage when music is on,
        // nightStage when it is off.
        super(SoundManager.getInstance().isMusicOn() ? dayStage : nightStage);
        this.dayStage = dayStage;
        this.nightStage = nightStage;
        registerSwitch();
    }

    private void registerSwitch() {
        addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The music is toggled before isMusicOn is read, so the region and updateMusic both
                // use the new state. A LevelScreen selects the Play scene, the home its Home
                // music, and anything else MenuListLevel.
                SoundManager.getInstance().toggleMusic();
                setTexture(SoundManager.getInstance().isMusicOn() ?
                        dayStage : nightStage);
                if (getStage() instanceof LevelScreen)
                    SoundManager.getInstance().updateMusic(
                            SoundManager.Scene.Play,
                            SoundManager.getInstance().isMusicOn());
                else SoundManager.getInstance().updateMusic(
                        getStage() instanceof HomeScreen ? SoundManager.Scene.Home : SoundManager.Scene.MenuListLevel,
                        SoundManager.getInstance().isMusicOn());
            }
        }));
    }
}

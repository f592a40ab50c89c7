package app.board;

import app.levelhard.LevelScreen;
import app.text.SoundManager;
import com.badlogic.gdx.graphics.g2d.o;

public class ToggleScreen extends SpinButton {
    private o dayStage;
    private o nightStage;

    public ToggleScreen(o dayStage, o nightStage) {
        // The starting region follows the current music flag: dayStage when music is on,
        // nightStage when it is off.
        super(SoundManager.getInstance().isMusicOn() ? dayStage : nightStage);
        this.dayStage = dayStage;
        this.nightStage = nightStage;
        registerSwitch();
    }

    private void registerSwitch() {
        setClickAction(e.b.a.v.a.j.a.w(new Runnable() {
            @Override
            public void run() {
                // The music is toggled before isMusicOn is read, so the region and playMusic both
                // use the new state. A LevelScreen from G() selects the Play scene, and anything
                // else selects MenuListLevel.
                SoundManager.getInstance().toggleMusic();
                setRegion(SoundManager.getInstance().isMusicOn() ?
                        dayStage : nightStage);
                if (G() instanceof LevelScreen)
                    SoundManager.getInstance().playMusic(
                            SoundManager.Scene.Play,
                            SoundManager.getInstance().isMusicOn());
                else SoundManager.getInstance().playMusic(
                        SoundManager.Scene.MenuListLevel,
                        SoundManager.getInstance().isMusicOn());
            }
        }));
    }
}

/*
 * Shows the daily reward layout on top of the shared background and switches the music to the Home
 * scene. buildLayout is called only after the DailyRewardScreen has been added, and onQueueEmpty
 * returns to the HOME screen.
 */
package app.level;

import app.board.ClippedTexture;
import app.board.DailyRewardScreen;
import sound.Game;
import sound.SoundManager;
import ui.buttons.Assets;

public class LuckyPage extends BaseScreen {
    @Override
    public void onStart() {
        super.onStart();
        Game.getInstance().getSdk().setScreen("Lucky");
        SoundManager.getInstance().updateBackground(SoundManager.SceneType.Home, true);
        buildBackground();
        DailyRewardScreen dailyRewardScreen = new DailyRewardScreen();
        addActor(dailyRewardScreen);
        dailyRewardScreen.buildLayout();
    }
    private void buildBackground() {
        c3.b_2 background= new ClippedTexture(
                Assets.getBackgroundTexture());
        // The x value is (screen width - background.I()) / 2; a 720 screen with I() of 640 gives
        // 40.
        background.m0((getScreenWidth() - background.I()) / 2, 0);
        addActor(background);
    }
    @Override
    protected void onQueueEmpty() {
        Game.getInstance().showScreen(Game.AudioChannel.HOME);
    }
}

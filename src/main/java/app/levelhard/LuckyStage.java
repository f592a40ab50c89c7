/*
 * Shows the daily reward screen over an unscaled, horizontally centred level background with home
 * music; back returns to HOME.
 */
package app.levelhard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.board.DailyRewardScreen;
import app.board.RegionActor;
import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;
import app.text.SoundManager;
import app.text.SoundManager.Scene;
import app.ui.Assets;

public class LuckyStage extends BaseLevelScreen {
	private void buildBackground() {
		Actor bg = new RegionActor(Assets.getLevelBackground());
		bg.setPosition((getWidth() - bg.getWidth()) / 2, 0);
		addActor(bg);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		ScreenManager.getInstance().getGame().logScreen("Lucky");		
		SoundManager.getInstance().updateMusic(Scene.Home, true);

		buildBackground();
		
		// Added to the stage before buildLayout is called.
		DailyRewardScreen drs = new DailyRewardScreen();
		addActor(drs);
		drs.buildLayout();
	}
	
	@Override
	protected void onBackPressed() {
		ScreenManager.getInstance().showScreen(ScreenType.HOME);
	}
}

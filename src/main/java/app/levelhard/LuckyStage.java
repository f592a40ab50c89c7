package app.levelhard;

import app.board.DailyRewardScreen;
import app.board.RegionActor;
import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;
import app.text.SoundManager;
import app.text.SoundManager.Scene;
import app.ui.Assets;
import e.b.a.v.a.b;

/**
 * Daily reward screen over the level background; back returns home.
 */
public class LuckyStage extends BaseLevelScreen {
	private void buildBackground() {
		b bg = new RegionActor(Assets.getLevelBackground());
		// The background is centred horizontally without scaling.
		bg.n0((getWidth() - bg.J()) / 2, 0);
		addToScreen(bg);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		ScreenManager.getInstance().getGame().trackScreen("Lucky");		
		SoundManager.getInstance().playScene(Scene.Home, true);

		buildBackground();
		
		DailyRewardScreen drs = new DailyRewardScreen();
		addToScreen(drs);
		drs.buildLayout();
	}
	
	@Override
	protected void onBackPressed() {
		ScreenManager.getInstance().showScreen(ScreenType.HOME);
	}
}

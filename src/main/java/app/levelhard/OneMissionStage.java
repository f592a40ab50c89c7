/*
 * Game screen that loads the level chosen on the level map and starts it on entry.
 */
package app.levelhard;

import game.board.GamePrefs;
import game.board.Level;
import app.text.ScreenManager;

public class OneMissionStage extends LevelScreen {

	@Override
	public void onEnter() {
		super.onEnter();
		ScreenManager.getInstance().getGame().logEvent("visit_page", "page", "OneMissionStage");
		ScreenManager.getInstance().getGame().logScreen("Game");
		startLevel();
	}

	@Override
	protected void prepareMission() {
		int currentMode = GamePrefs.getCurrentMode();
		int currentLevel = GamePrefs.getCurrentLevel(currentMode);
		level = new Level();
		level.load(currentLevel, currentMode);
	}
}

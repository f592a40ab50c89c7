package app.levelhard;

import game.board.GamePrefs;
import game.board.Level;
import app.text.ScreenManager;

/**
 * Plays the level picked on the level screen.
 */
public class OneMissionStage extends LevelScreen {

	@Override
	protected void onEnter() {
		super.onEnter();
		ScreenManager.getInstance().getGame().trackEvent("visit_page", "page", "OneMissionStage");
		ScreenManager.getInstance().getGame().trackScreen("Game");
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

/*
 * Starts a play session for the stored level. onAbstractHook builds a new Level and loads it with
 * PrefsStore's current mode and the current level stored for that mode.
 */
package app.level;

import app.game.Level;
import app.game.PrefsStore;
import sound.Game;

public class OneMissionPage extends PlayScreen {
    @Override
    protected void onStart() {
        super.onStart();
        Game.getInstance().getSdk().logEvent("visit_page", "page", "OneMissionStage");
        Game.getInstance().getSdk().setScreen("Game");

        startLevel();
    }

    @Override
    protected void onAbstractHook() {
        int mode = PrefsStore.getCurrentMode();
        int levelNumber = PrefsStore.getCurrentLevel(mode);
        level = new Level();
        level.loadLevel(levelNumber, mode);
    }
}

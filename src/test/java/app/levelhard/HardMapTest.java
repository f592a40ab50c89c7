/*
 * Starting on the level map, the test first checks that no hard_map tile shows. It then stores
 * 1300 as mode 3's last and current level and reopens the map. Tapping the tile opens the
 * ChallengeDialog, and its pause_green_button leads to the LevelHardScreen with hard mode on.
 * Tapping the first LevelButton2 there opens the play stage in mode 1 with level id 1.
 */
package app.levelhard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.cyrira.fruitblock.GameHarness;

import app.board.LevelButton2;
import app.dialog.ChallengeDialog;
import app.text.ScreenManager.ScreenType;
import game.board.GamePrefs;

/** The hard map (mode 1): its tile on the level map, the unlock dialog and its level grid. */
public class HardMapTest {

    @Test
    public void theLastLevelShowsTheTileThatUnlocksAndOpensTheHardMap() throws Exception {
        Maps.playFromHome();
        assertNull(Maps.button("hard_map"));

        Maps.gl(() -> {
            GamePrefs.putInt("3_LastLevel", 1300);
            GamePrefs.setCurrentLevel(3, 1300);
            return null;
        });
        // Maps.open flushes the prefs before showing the screen, so the rebuilt map reads the 1300
        // just stored.
        Maps.open(ScreenType.LEVEL, LevelStage.class);
        Maps.tap(Maps.button("hard_map"), 1);
        assertNotNull(Maps.gl(() -> GameHarness.find(ChallengeDialog.class)));
        Maps.tap(Maps.button("pause_green_button"), 0);
        // The wait also requires a LevelButton2 to exist, because the next step taps one.
        GameHarness.waitFor(() -> GameHarness.stage() instanceof LevelHardScreen && GameHarness.find(LevelButton2.class) != null, 10000);
        assertTrue(Maps.gl(GamePrefs::isHardMode));
        GameHarness.frames(0.5f);
        Maps.tap(Maps.gl(() -> GameHarness.find(LevelButton2.class)), 0);
        GameHarness.waitFor(() -> GameHarness.stage() instanceof OneMissionStage, 10000);
        assertEquals(1, (int) Maps.gl(GamePrefs::getCurrentMode));
        // The level data can still be null right after the stage switches, so the test waits
        // before reading levelId.
        GameHarness.waitFor(() -> ((LevelScreen) GameHarness.stage()).getLevelData() != null, 10000);
        assertEquals(1, (int) Maps.gl(() -> ((LevelScreen) GameHarness.stage()).getLevelData().levelId));
    }
}

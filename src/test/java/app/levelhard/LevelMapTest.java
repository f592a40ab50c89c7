/*
 * Setup starts the game, stores "3_Active2" as true, "3_Star1" as 2 and "1_Star4" as 3, and then
 * opens the map from the home. level(n) reads node n of the map's levelNodes, counting from 1. The
 * tests cover tapping a locked and an unlocked level, the once-per-launch free coin video, the
 * challenge toggle, and the platform calls of the bottom bar and the promo. Each test reopens the
 * map with Maps.open, which flushes the prefs first, so the map is rebuilt from the values stored
 * just before.
 */
package app.levelhard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cyrira.fruitblock.GameHarness;

import app.board.BitmapLabel;
import app.board.CoinBadge;
import app.board.LevelButton;
import app.board.SpinButton;
import app.dialog.ChallengeModeDialog;
import app.text.ScreenManager.ScreenType;
import game.board.GamePrefs;

/** The level map of mode 3, opened from the home's play button. */
public class LevelMapTest {

    @BeforeClass
    public static void openMapFromHome() throws Exception {
        GameHarness.start();
        Maps.gl(() -> {
            GamePrefs.putBoolean("3_Active2", true);
            GamePrefs.putInt("3_Star1", 2);
            GamePrefs.putInt("1_Star4", 3);
            return null;
        });
        Maps.playFromHome();
    }

    private static LevelButton level(int n) throws Exception {
        // Nodes are held from index 0, so level(3) reads index 2.
        return Maps.gl(() -> ((LevelStage) GameHarness.stage()).levelNodes.get(n - 1));
    }

    @Test
    public void anUnlockedLevelOpensItsPlayScreenALockedOneDoesNothing() throws Exception {
        Maps.open(ScreenType.LEVEL, LevelStage.class);
        Maps.tap(level(3), 1);
        // Level 3 is locked, so its tap must leave the map on screen and the current level at 1.
        assertTrue(GameHarness.stage() instanceof LevelStage);
        assertEquals(1, (int) Maps.gl(() -> GamePrefs.getCurrentLevel(3)));

        Maps.tap(level(2), 0);
        GameHarness.waitFor(() -> GameHarness.stage() instanceof OneMissionStage, 10000);
        assertEquals(3, (int) Maps.gl(() -> GamePrefs.getCurrentMode()));
        assertEquals(2, (int) Maps.gl(() -> GamePrefs.getCurrentLevel(3)));
        // The level data can still be null right after the switch, so the test waits before
        // reading levelId.
        GameHarness.waitFor(() -> ((LevelScreen) GameHarness.stage()).getLevelData() != null, 10000);
        assertEquals(2, (int) Maps.gl(() -> ((LevelScreen) GameHarness.stage()).getLevelData().levelId));
    }

    @Test
    public void theFreeCoinVideoAddsHundredOncePerLaunch() throws Exception {
        Maps.open(ScreenType.LEVEL, LevelStage.class);
        int before = Maps.gl(GamePrefs::getCoin);
        Maps.tap(Maps.button("long_button"), 0);
        // The button's disappearance marks the end of the video reward, and only then is the
        // balance read.
        GameHarness.waitFor(() -> Maps.buttonOnGl("long_button") == null, 10000);
        assertEquals(before + 100, (int) Maps.gl(GamePrefs::getCoin));
        assertEquals("" + (before + 100), Maps.gl(() -> GameHarness.find(GameHarness.find(CoinBadge.class), BitmapLabel.class).getText().toString()));

        Maps.open(ScreenType.LEVEL, LevelStage.class);
        // Reopening rebuilds the map, and the missing long_button shows the reward is not offered
        // twice in one launch.
        assertNull(Maps.button("long_button"));
    }

    @Test
    public void theChallengeButtonTogglesChallengeMode() throws Exception {
        Maps.gl(() -> {
            GamePrefs.putInt("3_LastLevel", 10);
            return null;
        });
        Maps.open(ScreenType.LEVEL, LevelStage.class);
        boolean before = Maps.gl(GamePrefs::isChallengeMode);
        Maps.tap(Maps.button("large_button"), 1);
        // The first SpinButton found inside the ChallengeModeDialog is the one tapped as the
        // confirm button.
        SpinButton yes = Maps.gl(() -> GameHarness.find(GameHarness.find(ChallengeModeDialog.class), SpinButton.class));
        Maps.tap(yes, 0);
        GameHarness.waitFor(() -> GameHarness.find(ChallengeModeDialog.class) == null, 10000);
        assertEquals(!before, Maps.gl(GamePrefs::isChallengeMode));
        // The expected label follows the old mode: if challenge mode was off, it turns on and the
        // button must read "Normal".
        assertEquals(before ? "Challenge" : "Normal",
                Maps.gl(() -> GameHarness.find(Maps.buttonOnGl("large_button"), BitmapLabel.class).getText().toString()));
    }

    @Test
    public void theBottomBarAndThePromoGoThroughThePlatform() throws Exception {
        Maps.open(ScreenType.LEVEL, LevelStage.class);
        StringBuilder log = Maps.platformLog();
        for (String icon : new String[] {"leadboard_icon", "achieve_icon", "rate_icon"}) {
            // Each icon tap gets 0.6 seconds of frames, so its platform call is logged before the
            // next one.
            Maps.tap(Maps.button(icon), 0.6f);
        }
        Maps.scrollToBottom();
        // After scrolling to the bottom, the first SpinButton in the scroll pane is tapped as the
        // promo.
        Maps.tap(Maps.gl(() -> GameHarness.find(GameHarness.find(ScrollPane.class), SpinButton.class)), 0.6f);
        // The whole log is compared, so the four calls must appear in this order and no other
        // platform message may be logged between them.
        assertEquals("leaderboard score: 5\nachievements\nrate app\nstore link: com.example.puzzlegame\n", log.toString());
    }
}

/*
 * Drives the running game's pause dialog on level 2 of mode 3. Each test goes through pause(),
 * which opens the level with Play, spends one move and taps the pause button. It then presses one
 * dialog button and checks the screen state, the moves left and the stored counters through gl.
 * The class setup starts the game once at home and stores a ten-move level 2, so every test begins
 * from the same board shape.
 */
package app.levelhard;

import static app.levelhard.Maps.gl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyrira.fruitblock.GameHarness;

import app.dialog.Dialogs;
import app.dialog.PauseDialog;
import app.dialog.ShopDialog;
import app.text.LanguageManager;
import game.board.GamePrefs;

/** The pause button of the play screen: continue, replay, home and the booster shop. */
public class PauseDialogTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
        // Level 2 stored as ten moves, so a replay counts a fail.
        Play.storeCollect(3, 2, 10, 60, 100);
    }

    /** Opens level 2, spends one move and taps the pause button. */
    private static PauseDialog pause() throws Exception {
        Play.open(3, 2);
        // Tapping a group spends a move before pausing, so the continue test can count moves
        // against the stored ten.
        Play.tap(Play.group(null));
        Maps.tap(Maps.button("btn_pause"), 0);
        PauseDialog dialog = Play.dialog(PauseDialog.class);
        assertEquals("Pause", gl(Play::state));
        return dialog;
    }

    @Test
    public void continueResumesThePlay() throws Exception {
        Dialogs.tap(pause(), "btn_continue");
        GameHarness.waitFor(() -> GameHarness.find(PauseDialog.class) == null, 5000);
        assertEquals("Wait", gl(Play::state));
        Play.tap(Play.group(null));
        // The stored 10 moves, less one spent in pause() and one here, leave 8.
        assertEquals(8, (int) gl(() -> Play.screen().getMovesLeft()));
    }

    @Test
    public void replayStartsTheLevelAgainAndCountsAFailUnderFifteenMovesLeft() throws Exception {
        // The fail count is read first because earlier tests in the run may already have raised
        // it; only the increase is checked.
        int fails = gl(() -> GamePrefs.getInt("3_Fail2"));
        Dialogs.tap(pause(), "btn_replay");
        GameHarness.waitFor(() -> "Mission".equals(Play.state()), 10000);
        // The replay restores the full stored ten moves.
        assertEquals(10, (int) gl(() -> Play.screen().getMovesLeft()));
        assertEquals(fails + 1, (int) gl(() -> GamePrefs.getInt("3_Fail2")));
    }

    @Test
    public void homeGoesToTheLevelMap() throws Exception {
        Dialogs.tap(pause(), "btn_home");
        GameHarness.waitFor(() -> GameHarness.stage() instanceof LevelStage, 10000);
    }

    @Test
    public void theShopSellsBoostersForCoinsAndGivesCoinsForAVideo() throws Exception {
        gl(() -> {
            GamePrefs.putInt("Coin", 200);
            // With 200 coins exactly one 150-coin pack fits, and zero hammers makes the expected
            // total exactly the pack's two.
            GamePrefs.putInt("Hammer", 0);
            return null;
        });
        Dialogs.tap(pause(), "btn_shop");
        ShopDialog shop = Play.dialog(ShopDialog.class);
        StringBuilder log = Maps.platformLog();
        // Two hammers for 150 coins; with 50 left the next buy is refused with a toast that says why.
        Dialogs.tapLabel(shop, "150");
        // Half a second between taps lets the first purchase land before the second is tried.
        GameHarness.frames(0.5f);
        Dialogs.tapLabel(shop, "150");
        GameHarness.frames(0.5f);
        assertEquals(2, (int) gl(() -> GamePrefs.getInt("Hammer")));
        assertEquals(50, (int) gl(GamePrefs::getCoin));
        assertTrue(log.toString().contains("toast: " + gl(() -> LanguageManager.getInstance().getString("not_enough_coin"))));
        // The play screen's hammer booster shows the same count as the stored preference.
        assertEquals(2, (int) gl(() -> Play.screen().hammerBooster.getCount()));
        // The video's 100 coins land after their flight.
        Dialogs.tap(shop, "free");
        // The 50 left after the purchase plus the video's 100 gives 150.
        GameHarness.waitFor(() -> GamePrefs.getCoin() == 150, 5000);
        Maps.tap(Maps.button("btn_close"), 1);
        assertNull(gl(() -> GameHarness.find(ShopDialog.class)));
    }
}

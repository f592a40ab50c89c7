/*
 * Setup starts at home, stores the first-launch time as now, and prepares levels 7 and 12 so that
 * each can be won with one tap. win opens a mode-3 level, taps a Type1 group and waits up to
 * thirty seconds for the WinDialog. The first test checks that only the level 12 win raises a
 * RateDialog and that Later closes it without setting "dontshowagain". The second test checks that
 * Rate now is logged as "rate app" through the platform, and that a later win of level 12 asks no
 * more.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyrira.fruitblock.GameHarness;

import app.levelhard.Maps;
import app.levelhard.Play;
import game.board.Cell2.CellType;
import game.board.GamePrefs;

/** The rate prompt after the win of level 12 (the game was installed just now): Later, Rate now. */
public class RateDialogTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
        GameHarness.onGl(() -> {
            GamePrefs.putLong("date_firstlaunch", System.currentTimeMillis());
            return null;
        });
        // Levels 7 and 12 stored as a goal of two fruits that the one move meets.
        for (int level = 7; level <= 12; level += 5) {
            Play.storeCollect(3, level, 1, 2, 10);
        }
    }

    /** Wins the level with its one move. */
    private static void win(int level) throws Exception {
        Play.open(3, level);
        Play.tap(Play.group(CellType.Type1));
        GameHarness.waitFor(() -> GameHarness.find(WinDialog.class) != null, 30000);
    }

    @Test
    public void theWinOfLevelTwelveAsksForARatingAndLaterClosesIt() throws Exception {
        GameHarness.onGl(() -> {
            // The flag is cleared first, so a Rate now from the other test cannot hide the prompt,
            // whichever test runs first.
            GamePrefs.putBoolean("dontshowagain", false);
            return null;
        });
        win(7);
        // Six seconds of frames give a prompt time to appear before the test asserts that none
        // did.
        GameHarness.frames(6);
        assertNull(GameHarness.onGl(() -> GameHarness.find(RateDialog.class)));
        win(12);
        Dialogs.tap(Play.dialog(RateDialog.class), "later");
        GameHarness.frames(1);
        assertNull(GameHarness.onGl(() -> GameHarness.find(RateDialog.class)));
        assertFalse(GameHarness.onGl(() -> GamePrefs.hasFlag("dontshowagain")));
    }

    @Test
    public void rateNowOpensTheStoreAndTheGameAsksNoMore() throws Exception {
        StringBuilder log = Maps.platformLog();
        win(12);
        Dialogs.tap(Play.dialog(RateDialog.class), "rate_now");
        GameHarness.frames(1);
        assertTrue(log.toString().contains("rate app"));
        win(12);
        GameHarness.frames(6);
        assertNull(GameHarness.onGl(() -> GameHarness.find(RateDialog.class)));
    }
}

package app.levelhard;

import static app.levelhard.Maps.gl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyrira.fruitblock.GameHarness;

import app.dialog.BuyBoosterDialog;
import app.dialog.Dialogs;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2.CellType;
import game.board.GamePrefs;

/** The booster bar of the play screen: buying at 0, firing, the free video booster, the tutorial boosters. */
public class BoosterTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
    }

    @Test
    public void aBoosterAtZeroIsBoughtForCoinsOrOneFreeByVideo() throws Exception {
        gl(() -> {
            GamePrefs.putInt("Hammer", 0);
            GamePrefs.putInt("Coin", 200);
            return null;
        });
        Play.open(3, 2);
        Maps.tap(gl(() -> Play.screen().hammerBooster), 0);
        BuyBoosterDialog dialog = Play.dialog(BuyBoosterDialog.class);
        // One pack of two hammers for 150 coins; the pack of four for 270 is refused with 50 left.
        Dialogs.tapLabel(dialog, "150");
        Dialogs.tapLabel(dialog, "270");
        GameHarness.frames(0.5f);
        assertEquals(2, (int) gl(() -> GamePrefs.getInt("Hammer")));
        assertEquals(50, (int) gl(GamePrefs::getCoin));
        assertEquals(2, (int) gl(() -> Play.screen().hammerBooster.getCount()));
        // The free row: one hammer by video, then the row is gone until the next level starts.
        Dialogs.tap(dialog, "free");
        GameHarness.frames(0.5f);
        assertEquals(3, (int) gl(() -> GamePrefs.getInt("Hammer")));
        assertTrue(gl(() -> GamePrefs.hasFlag("one_booster_free")));
        assertNull(Maps.button("video"));
        Maps.tap(Maps.button("btn_close"), 1);
        assertNull(gl(() -> GameHarness.find(BuyBoosterDialog.class)));

        // Fired on a fruit of the goal's kind, the hammer takes that one fruit and spends one hammer, no move.
        Maps.tap(gl(() -> Play.screen().hammerBooster), 0.5f);
        int goal = gl(() -> Play.screen().targetCounts.get(0));
        int moves = gl(() -> Play.screen().getMovesLeft());
        Play.tap(fruit(CellType.Type2));
        assertEquals(2, (int) gl(() -> GamePrefs.getInt("Hammer")));
        assertEquals(2, (int) gl(() -> Play.screen().hammerBooster.getCount()));
        assertEquals(goal - 1, (int) gl(() -> Play.screen().targetCounts.get(0)));
        assertEquals(moves, (int) gl(() -> Play.screen().getMovesLeft()));
    }

    @Test
    public void fromLevelThreeAVideoGivesOneFreeBooster() throws Exception {
        Play.open(3, 3);
        Callable<Integer> boosters = () -> GamePrefs.getInt("Hammer") + GamePrefs.getInt("Boom") + GamePrefs.getInt("Thunder");
        int before = gl(boosters);
        Maps.tap(gl(() -> Play.screen().boosterHint), 2);
        assertEquals(before + 1, (int) gl(boosters));
        assertNull(gl(() -> Play.screen().boosterHint));
    }

    @Test
    public void levelThirteenLendsOneHammerThatIsSpentBeforeTheStoredOnes() throws Exception {
        gl(() -> {
            GamePrefs.putInt("Hammer", 1);
            return null;
        });
        Play.open(3, 13);
        assertEquals(2, (int) gl(() -> Play.screen().hammerBooster.getCount()));
        assertNotNull(gl(() -> Play.screen().blurImage));
        Maps.tap(gl(() -> Play.screen().hammerBooster), 0.5f);
        assertNull(gl(() -> Play.screen().blurImage));
        Play.tap(fruit(CellType.Type3));
        assertEquals(1, (int) gl(() -> Play.screen().hammerBooster.getCount()));
        assertEquals(1, (int) gl(() -> GamePrefs.getInt("Hammer")));
    }

    /** A fruit of the type in the top three rows, which the levels leave free of obstacles. */
    private static Cell fruit(CellType type) throws Exception {
        return gl(() -> {
            Board b = Play.screen().levelState;
            for (int c = 0; c < 27; c++) {
                if (b.cellAt(c % 9, c / 9).hasType(type)) {
                    return new Cell(c % 9, c / 9);
                }
            }
            return null;
        });
    }
}

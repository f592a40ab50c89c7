/*
 * Setup prepares level 2 of mode 3 as two moves with a goal those moves cannot meet, so two taps
 * always lead to the out-of-moves offer. runOutOfMoves stores the coin balance, opens the level,
 * spends both moves and returns the ExtraMoveDlg that must follow. With 250 coins, paying 200
 * leaves 50 coins and five moves, both in the game state and in movesLabel. With 150 coins, the
 * price tap changes nothing and the offer stays open; No then leads to the GameOverDlg, the
 * "GameOver" state and zero moves.
 */
package app.levelhard;

import static app.levelhard.Maps.gl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyrira.fruitblock.GameHarness;

import app.dialog.Dialogs;
import app.dialog.ExtraMoveDlg;
import app.dialog.GameOverDlg;
import game.board.GamePrefs;

/** Out of moves: +5 moves for 200 coins continue the level; without the coins only No is left, to game over. */
public class ExtraMoveTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
        // Level 2 stored as two moves with a goal that two moves cannot meet.
        Play.storeCollect(3, 2, 2, 60, 100);
    }

    /** Opens the level with the coins and spends its two moves. */
    private static ExtraMoveDlg runOutOfMoves(int coins) throws Exception {
        gl(() -> {
            GamePrefs.putInt("Coin", coins);
            return null;
        });
        Play.open(3, 2);
        // Each tap spends one of the two stored moves, and the second leaves none.
        Play.tap(Play.group(null));
        Play.tap(Play.group(null));
        return Play.dialog(ExtraMoveDlg.class);
    }

    @Test
    public void fiveMovesForTwoHundredCoinsContinueTheLevel() throws Exception {
        ExtraMoveDlg dialog = runOutOfMoves(250);
        Dialogs.tapLabel(dialog, "200");
        GameHarness.waitFor(() -> GameHarness.find(ExtraMoveDlg.class) == null, 10000);
        Play.waitForPlay();
        // 250 coins minus the price of 200 leaves 50.
        assertEquals(50, (int) gl(GamePrefs::getCoin));
        assertEquals(5, (int) gl(() -> Play.screen().getMovesLeft()));
        assertEquals("5", gl(() -> Play.screen().movesLabel.getText().toString()));
        Play.tap(Play.group(null));
        // A further tap spends one of the bought moves, so five becomes four.
        assertEquals(4, (int) gl(() -> Play.screen().getMovesLeft()));
    }

    @Test
    public void withoutTheCoinsTheOfferStandsAndNoEndsTheLevel() throws Exception {
        ExtraMoveDlg dialog = runOutOfMoves(150);
        Dialogs.tapLabel(dialog, "200");
        // One second of frames gives a refused purchase time to act before the balance is checked.
        GameHarness.frames(1);
        // 150 is below the price of 200, so the balance stays as it was.
        assertEquals(150, (int) gl(GamePrefs::getCoin));
        assertNotNull(gl(() -> GameHarness.find(ExtraMoveDlg.class)));
        Dialogs.tap(dialog, "no");
        GameHarness.waitFor(() -> GameHarness.find(GameOverDlg.class) != null, 10000);
        assertEquals("GameOver", gl(Play::state));
        assertEquals(0, (int) gl(() -> Play.screen().getMovesLeft()));
        assertNull(gl(() -> GameHarness.find(ExtraMoveDlg.class)));
    }
}

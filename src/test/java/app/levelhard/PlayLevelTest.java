/*
 * Plays whole levels on the running game by tapping groups on the board, then follows the
 * end-of-level dialogs: the win with its bonus and coins, the extra-move offer, game over, the
 * pass-level and switch-mode offers, and the mission dialog's video. Most tests use mode 3; one
 * uses a multi-stage level of mode 1. The setup stores two custom levels: level 3, which cannot be
 * won in two moves, and level 7, which any pair wins in one. Tests that lose first reset the
 * GamePrefs counters they assert on, since those counters live in the one game the harness keeps
 * running.
 */
package app.levelhard;

import static app.levelhard.Maps.gl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.cyrira.fruitblock.GameHarness;

import app.dialog.Dialogs;
import app.dialog.ExtraMoveDlg;
import app.dialog.GameOverDlg;
import app.dialog.PassLevelDialog;
import app.dialog.PauseDialog;
import app.dialog.SwitchModeDialog;
import app.dialog.WatchRewardDialog;
import app.dialog.WinDialog;
import app.levelhard.BaseLevelScreen.ScreenState;
import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2.CellType;
import game.board.GamePrefs;

/** Playing a level to a win or a loss through the running game, by taps on the board. */
public class PlayLevelTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
        // No rate prompt over the win dialog: the game was installed just now.
        gl(() -> {
            GamePrefs.putLong("date_firstlaunch", System.currentTimeMillis());
            return null;
        });
        // Level 3: two moves for a goal they cannot meet; level 7 (no tutorial step): one move for any pair.
        Play.storeCollect(3, 3, 2, 60, 100);
        Play.storeCollect(3, 7, 1, 2, 100);
    }

    private static LevelScreen screen() {
        return Play.screen();
    }

    /**
     * Polls the screen state on the GL thread for up to 20 seconds.
     */
    private static void waitFor(ScreenState state) throws Exception {
        GameHarness.waitFor(() -> screen().state == state, 20000);
    }

    /** Runs the two-move level 3 out of moves and declines the extra moves. */
    private static void loseLevelThree() throws Exception {
        Play.open(3, 3);
        // The first tap ends the level's tutorial step, the next ones spend the two moves.
        for (int i = 0; i < 5 && gl(() -> GameHarness.find(ExtraMoveDlg.class)) == null; i++) {
            Play.tap(Play.group(null));
        }
        // Declining the extra moves is what leads on to the game-over dialog.
        Dialogs.tap(Play.dialog(ExtraMoveDlg.class), "no");
        Play.dialog(GameOverDlg.class);
    }

    @Test
    public void clearingTheGoalsWinsSavesTheStarsAndNextStartsTheNextLevel() throws Exception {
        Play.open(3, 1);
        assertEquals("1", gl(() -> screen().levelLabel.getText().toString()));
        assertEquals("10", gl(() -> screen().itemCountLabels.get(0).getText().toString()));
        int coins = gl(GamePrefs::getCoin);
        // A Type1 group is preferred and any group used when none is in view; the loop stops when
        // the goals are reached or after 30 taps.
        for (int i = 0; i < 30 && !gl(() -> screen().levelState.goalsReached()); i++) {
            Cell pair = Play.group(CellType.Type1);
            Play.tap(pair != null ? pair : Play.group(null));
        }
        int moves = gl(() -> screen().getMovesLeft());
        assertTrue(moves < 30);
        assertEquals("" + moves, gl(() -> screen().movesLabel.getText().toString()));

        // The end bonus comes with Skip, which pays 600 a move left and ends in the win.
        GameHarness.waitFor(() -> Maps.buttonOnGl("short_button") != null, 10000);
        GameHarness.frames(1);
        Dialogs.tapLabel(GameHarness.stage().getRoot(), "Skip");
        waitFor(ScreenState.WinDlg);
        int score = gl(() -> screen().getScore());
        // Skip pays 600 per move left, so for example 3 moves left must give a score of at least
        // 1800.
        assertTrue(score >= moves * 600);
        assertEquals(3, (int) gl(() -> GamePrefs.getStarForLevel(3, 1)));
        assertEquals(score, (int) gl(() -> GamePrefs.getScoreForLevel(3, 1)));
        // Winning level 1 unlocks level 2 of the same mode.
        assertTrue(gl(() -> GamePrefs.isActive(3, 2)));

        // 10 coins a star past the first, and 100 more for the video.
        WinDialog win = Play.dialog(WinDialog.class);
        Dialogs.tap(win, "free");
        GameHarness.frames(2.5f);
        Dialogs.tap(win, "next");
        // Next opens level 2 straight into its mission state, and the current level moves with it.
        GameHarness.waitFor(() -> screen().getLevelData().levelId == 2 && screen().state == ScreenState.Mission, 10000);
        assertEquals(2, (int) gl(() -> GamePrefs.getCurrentLevel(3)));
        // Three stars give 2 x 10 = 20 coins, and the video adds 100 more.
        assertEquals(coins + 20 + 100, (int) gl(GamePrefs::getCoin));
    }

    @Test
    public void theLastMoveMeetingTheGoalsWinsAfterTheBonus() throws Exception {
        Play.open(3, 7);
        Play.tap(Play.group(CellType.Type1));
        waitFor(ScreenState.WinDlg);
        // A win on the very last move goes to the win dialog without the extra-move offer, and it
        // unlocks level 8.
        assertNull(gl(() -> GameHarness.find(ExtraMoveDlg.class)));
        assertTrue(gl(() -> GamePrefs.isActive(3, 8)));
    }

    @Test
    public void aMultiStageLevelSlidesToItsNextStageToBePlayed() throws Exception {
        Play.open(1, 2);
        // The level shows its last stage, then pans back to the first one, where play starts.
        GameHarness.waitFor(() -> screen().levelState.viewRow == 0, 10000);
        // The chained fruit at (2,4), tapped with four neighbours of its type, becomes a special: its chain counts.
        Play.waitForPlay();
        // The first goal's count of chains left before the forced tap.
        int chains = gl(() -> screen().targetCounts.get(0));
        // The four orthogonal neighbours are given the type of (2,4), so the tap clears a
        // five-cell group.
        gl(() -> {
            Board b = screen().levelState;
            for (Cell n : new Cell[] {new Cell(1, 4), new Cell(3, 4), new Cell(2, 3), new Cell(2, 5)}) {
                b.cellAt(n.col, n.row).setType(b.cellAt(2, 4).getType());
            }
            return null;
        });
        Play.tap(new Cell(2, 4));
        GameHarness.waitFor(() -> screen().targetCounts.get(0) == chains - 1, 10000);
        // Plays until the level leaves its first stage, capped at 25 taps. Each tap first waits
        // for the board to accept input or for the stage to change.
        for (int i = 0; i < 25 && gl(() -> screen().levelState.stageIndex) == 0; i++) {
            GameHarness.waitFor(() -> screen().state == ScreenState.Wait || screen().levelState.stageIndex != 0, 15000);
            // groupByAChain reads the board, so it runs inside gl on the GL thread.
            Play.tap(gl(PlayLevelTest::groupByAChain));
        }
        // The second stage's view starts at row 9, so the pan has ended once viewRow reaches it.
        GameHarness.waitFor(() -> screen().levelState.viewRow == 9, 10000);
        GameHarness.frames(3);
        int moves = gl(() -> screen().getMovesLeft());
        assertEquals(2, (int) gl(() -> screen().targetCounts.get(0)));
        Play.tap(Play.group(null));
        // Moves are still counted on the new stage: one tap spends exactly one.
        assertEquals(moves - 1, (int) gl(() -> screen().getMovesLeft()));
    }

    /** A group in view that holds a chained cell, else one next to a chained cell, else any group. */
    private static Cell groupByAChain() {
        Board b = screen().levelState;
        Cell pick = null;
        int best = -1;
        for (int c = b.viewColumn; c < b.viewColumn + b.viewSize; c++) {
            for (int r = b.viewRow; r < b.viewRow + b.viewSize; r++) {
                // -1 means no group here. Any group member raises the score to 0, a chained
                // neighbour to 1, and a chained cell in the group to 2.
                int score = -1;
                for (Cell g : b.findGroup(new Cell(c, r))) {
                    // d from 0 to 8 walks the 3x3 block around g: d % 3 - 1 and d / 3 - 1 give
                    // offsets from -1 to 1. For example, d = 5 is (col+1, row) and d = 4 is g
                    // itself.
                    for (int d = 0; d < 9; d++) {
                        Cell n = new Cell(g.col + d % 3 - 1, g.row + d / 3 - 1);
                        // A positive ice value marks a chained cell; inView keeps the lookup
                        // within the visible board.
                        if (b.inView(n.col, n.row) && b.cellAt(n.col, n.row).ice > 0) {
                            score = Math.max(score, d == 4 ? 2 : 1);
                        }
                    }
                    score = Math.max(score, 0);
                }
                // The strict comparison keeps the first cell scanned among equal scores. A cell
                // whose group is empty keeps -1 and is never picked, so pick stays null if every
                // group is empty.
                if (score > best) {
                    best = score;
                    pick = new Cell(c, r);
                }
            }
        }
        return pick;
    }

    @Test
    public void runningOutOfMovesCountsAFailAndReplayStartsTheLevelAgain() throws Exception {
        gl(() -> {
            // Clears the fail, pass-level and extra-move counters so the loss below produces known
            // values.
            GamePrefs.putInt("3_Fail3", 0);
            GamePrefs.putInt("3_PassLevel3", 0);
            GamePrefs.putInt("extra_move_3", 0);
            return null;
        });
        loseLevelThree();
        assertEquals(ScreenState.GameOver, gl(() -> screen().state));
        assertEquals(2, (int) gl(() -> GamePrefs.getInt("3_Fail3")));
        assertEquals(1, (int) gl(() -> GamePrefs.getInt("3_PassLevel3")));

        // Yes replays level 3 from its mission state with the stored two moves.
        Dialogs.tap(Play.dialog(GameOverDlg.class), "yes");
        waitFor(ScreenState.Mission);
        assertEquals(3, (int) gl(() -> screen().getLevelData().levelId));
        assertEquals(2, (int) gl(() -> screen().getMovesLeft()));
    }

    @Test
    public void theFourthFailOffersToPassTheLevel() throws Exception {
        gl(() -> {
            // A stored pass count of 3 makes this loss bring up the pass-level offer.
            GamePrefs.putInt("3_PassLevel3", 3);
            return null;
        });
        loseLevelThree();
        Dialogs.tap(Play.dialog(PassLevelDialog.class), "pass");
        GameHarness.waitFor(() -> screen().getLevelData().levelId == 4 && screen().state == ScreenState.Mission, 10000);
        assertTrue(gl(() -> GamePrefs.isActive(3, 4)));
        // Passing resets the pass-level counter to zero.
        assertEquals(0, (int) gl(() -> GamePrefs.getInt("3_PassLevel3")));

        // The back key closes the new level's hint, if any, then pauses: the pass left it no dialog.
        Play.waitForPlay();
        // The check after each press means a level without a hint pauses on the first back press.
        for (int i = 0; i < 2 && gl(() -> GameHarness.find(PauseDialog.class)) == null; i++) {
            gl(() -> screen().keyDown(Input.Keys.BACK));
            GameHarness.frames(1);
        }
        assertNotNull(gl(() -> GameHarness.find(PauseDialog.class)));
    }

    @Test
    public void inChallengeModeTheFourthFailOffersToSwitchBack() throws Exception {
        gl(() -> {
            GamePrefs.setChallengeMode(true);
            // The challenge fail counter starts at 2 and the pass and extra-move counters at 0, so
            // the loss below brings the switch-mode offer.
            GamePrefs.putInt("FailChallengemode_3", 2);
            GamePrefs.putInt("3_PassLevel3", 0);
            GamePrefs.putInt("extra_move_3", 0);
            return null;
        });
        loseLevelThree();
        Dialogs.tap(Play.dialog(SwitchModeDialog.class), "yes");
        waitFor(ScreenState.Mission);
        assertFalse(gl(GamePrefs::isChallengeMode));
        assertEquals(3, (int) gl(() -> screen().getLevelData().levelId));
    }

    @Test
    public void theMissionDialogsVideoAddsFiveMoves() throws Exception {
        gl(() -> {
            // The level is opened by hand rather than with Play.open, because the mission dialog's
            // video offer must be answered before the board reaches Wait.
            GamePrefs.setCurrentMode(3);
            GamePrefs.setCurrentLevel(3, 4);
            ScreenManager.getInstance().showScreen(ScreenType.ONE_MISSION);
            return null;
        });
        Dialogs.tap(Play.dialog(WatchRewardDialog.class), "free");
        Play.waitForPlay();
        // The level's 35 moves plus the five from the video.
        assertEquals(40, (int) gl(() -> screen().getMovesLeft()));
        assertEquals("40", gl(() -> screen().movesLabel.getText().toString()));
    }
}

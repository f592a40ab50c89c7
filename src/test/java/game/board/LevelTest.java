/*
 * Checks Level loading: the fields parsed from a level file, that every level of modes 3 and 1
 * builds a board with a move, and the reuse of files for ids past the last one. It also checks the
 * move and star scaling of challenge and adaptive modes. Headless starts libGDX once, and its
 * preferences are shared by all tests.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {

    @BeforeClass
    public static void startGdx() throws Exception {
        Headless.start();
    }

    /**
     * The mode flags live in preferences shared across tests, so they are reset before each one.
     */
    @Before
    public void normalMode() {
        GamePrefs.setChallengeMode(false);
        GamePrefs.setAdaptive(false);
    }

    @Test
    public void levelFileLoadsItsMovesStarsMissionsAndCells() {
        Level level = new Level();
        level.load(4, 3);
        assertEquals(35, level.moves);
        assertEquals(4, level.type);
        assertEquals(4500, level.star3Score);
        assertEquals(2, level.missions.size());
        Level.Mission first = level.currentMission();
        assertEquals(Cell2.CellType.Type1, first.collectTypes.get(0));
        assertEquals(8, (int) first.collectTargets.get(0));
        // grid is indexed row first; row 2, column 4 of the first mission holds code 0200000.
        assertEquals("0200000", first.grid[2][4]);
        assertEquals("0000000", first.grid[0][0]);
        assertEquals(2, level.missions.get(1).clearBlocker);
        assertEquals("1300000", level.missions.get(1).grid[4][8]);
        // Level 4 has nine paths and nine start points, one for each of the nine columns.
        assertEquals(9, level.paths.size());
        assertEquals(9, level.starts.size());
    }

    @Test
    public void everyLevelOfBothMapsBuildsABoard() {
        for (int mode : new int[] {3, 1}) {
            // The level count for each mode is taken from GamePrefs.getModeColor(mode).
            for (int id = 1; id <= GamePrefs.getModeColor(mode); id++) {
                Level level = new Level();
                level.load(id, mode);
                Board board = new Board();
                board.loadLevel(level);
                assertTrue(mode + "_Level" + id, level.moves > 0 && board.hasValidMove());
            }
        }
    }

    @Test
    public void levelsPastTheFilesReadLevelMinus300AtEightyPercent() {
        Level file = new Level();
        file.load(701, 3);
        Level level = new Level();
        level.load(1001, 3);
        assertEquals(1001, level.levelId);
        assertEquals(Math.round(file.moves * 0.8f), level.moves);
        assertEquals(Math.round(file.star3Score * 0.8f), level.star3Score);
        assertEquals(file.currentMission().collectTypes, level.currentMission().collectTypes);
    }

    @Test
    public void challengeModeScalesModeThreeMovesOnly() {
        GamePrefs.setChallengeMode(true);
        Level level = new Level();
        level.load(1, 3);
        // In mode 3, challenge mode changes the file's moves and star3; level 1 of mode 1 loads at
        // 25 moves and 3000.
        assertEquals(25, level.moves);
        assertEquals(2075, level.star3Score);
        level.load(1, 1);
        assertEquals(25, level.moves);
        assertEquals(3000, level.star3Score);
        // Past the files both scalings apply, to the moves and to the stars alike.
        GamePrefs.setChallengeMode(false);
        level.load(701, 3);
        int moves = level.moves;
        int star3 = level.star3Score;
        GamePrefs.setChallengeMode(true);
        level.load(1001, 3);
        // Moves are rounded twice, star3 once with the product of the factors. For example, 31
        // moves give round(24.8)=25, then round(20.75)=21.
        assertEquals(Math.round(Math.round(moves * 0.8f) * 0.83f), level.moves);
        assertEquals(Math.round(star3 * (0.8f * 0.83f)), level.star3Score);
    }

    @Test
    public void adaptiveModeScalesByTheStoredPercent() {
        GamePrefs.setAdaptive(true);
        // Sets a stored percent of 80 for level 2; adaptive loading then gives 24 moves and 2400
        // for star3.
        GamePrefs.setPercentMove(2, 80);
        Level level = new Level();
        level.load(2, 3);
        assertEquals(24, level.moves);
        assertEquals(2400, level.star3Score);
    }
}

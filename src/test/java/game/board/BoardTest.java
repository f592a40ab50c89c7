/*
 * Exercises Board on levels loaded from assets under headless libGDX. The tests cover group
 * finding on tap, the special that each group size marks, falling and refilling after a clear,
 * detecting a board with no move and dealing it again, mission goals and stage obstacles. The
 * paint helper overwrites the loaded cell types so that each case starts from a known layout.
 * cellAt and Cell take the column first and the row second.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import game.board.Cell2.CellType;

public class BoardTest {

    @BeforeClass
    public static void startGdx() throws Exception {
        Headless.start();
    }

    private static Board board(int levelId, int mode) {
        Level level = new Level();
        level.load(levelId, mode);
        Board board = new Board();
        board.loadLevel(level);
        return board;
    }

    /** Sets the view's types from digits, one string a row ('1' = Type1 ...). */
    private static void paint(Board board, String... rows) {
        // Each string is one row r, and each character is column c of that row.
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                // Subtracting '0' turns the digit character into its number, for example '3'
                // becomes 3 and so Type3.
                board.cellAt(c, r).setType(Cell2.typeOf(rows[r].charAt(c) - '0'));
            }
        }
    }

    /**
     * A checkerboard of types 1 and 2: no two side-by-side cells share a type, so there is no
     * group anywhere.
     */
    private static final String[] NO_MOVE = {
        "121212121", "212121212", "121212121", "212121212", "121212121",
        "212121212", "121212121", "212121212", "121212121"};

    @Test
    public void tapFindsAGroupOfTwoOrMoreButNotALoneCell() {
        Board board = board(1, 3);
        // Level 1 of mode 3, as loaded, has a group of at least four at column 2, row 5.
        assertTrue(board.findGroup(new Cell(2, 5)).size() >= 4);
        paint(board, NO_MOVE);
        // A lone cell gives an empty group rather than a group of size 1.
        assertEquals(0, board.findGroup(new Cell(4, 4)).size());
        board.cellAt(4, 4).setType(CellType.Type3);
        board.cellAt(4, 5).setType(CellType.Type3);
        assertEquals(2, board.findGroup(new Cell(4, 4)).size());
    }

    @Test
    public void groupSizesMarkTheSpecialsTheyMake() {
        Board board = board(1, 3);
        paint(board,
            "111134343",  // 4: none
            "343434343",
            "222223434",  // 5: ThunderH
            "434343434",
            "111111434",  // 6: ThunderV
            "343434343",
            "222222234",  // 7-9: Bomb
            "134343434",
            "111111111"); // 10+: colour pop
        // Expected marks: 4 cells give 0, 5 give 1, 6 give 2, and 7 to 9 give 3. The bottom group
        // is row 8's nine 1s plus the 1 at column 0 of row 7, making 10 cells, which gives 4.
        assertTrue(board.markGroups());
        assertEquals(0, board.cellAt(0, 0).matchSize);
        assertEquals(1, board.cellAt(0, 2).matchSize);
        assertEquals(2, board.cellAt(0, 4).matchSize);
        assertEquals(3, board.cellAt(0, 6).matchSize);
        assertEquals(4, board.cellAt(8, 8).matchSize);
        // Column 8 of row 0 holds a 3 with no matching neighbour, so it is left unmarked.
        assertEquals(0, board.cellAt(8, 0).matchSize);
    }

    @Test
    public void clearedCellsFallAlongThePathsAndRefill() {
        Board board = board(1, 3);
        paint(board, NO_MOVE);
        // Column 2 gets Type4 at rows 0 and 4, with a 2x2 block of Type3 at columns 2-3, rows 5-6
        // below them.
        board.cellAt(2, 0).setType(CellType.Type4);
        board.cellAt(2, 4).setType(CellType.Type4);
        for (int c = 2; c <= 3; c++) {
            for (int r = 5; r <= 6; r++) {
                board.cellAt(c, r).setType(CellType.Type3);
            }
        }
        CellList group = board.findGroup(new Cell(2, 5));
        assertEquals(4, group.size());
        for (Cell cell : group) {
            board.clearCell(cell.col, cell.row);
        }
        board.resolveMatches();
        // Both Type4 cells fall two rows, the height of the cleared block, so row 0 goes to 2 and
        // row 4 goes to 6.
        assertEquals(CellType.Type4, board.cellAt(2, 2).getType());
        assertEquals(CellType.Type4, board.cellAt(2, 6).getType());
        // The top cells of both cleared columns are new spawns.
        assertTrue(board.cellAt(2, 0).spawnedNow && board.cellAt(3, 1).spawnedNow);
        for (int c = 0; c < 9; c++) {
            for (int r = 0; r < 9; r++) {
                // After refilling, no cell is left empty or unmatchable.
                assertTrue(c + "," + r, Cell2.isMatchable(board.cellAt(c, r).getType()));
            }
        }
    }

    /**
     * The timeout ends the test if dealing again never finds a move.
     */
    @Test(timeout = 60000)
    public void aBoardWithNoMoveIsFoundAndDealtAgain() {
        Board board = board(1, 3);
        paint(board, NO_MOVE);
        assertFalse(board.markGroups());
        assertFalse(board.hasValidMove());
        assertTrue(board.findHint().isEmpty());
        // A pair in the view's last column counts as a move and is hinted at.
        board.cellAt(8, 7).setType(CellType.Type3);
        board.cellAt(8, 8).setType(CellType.Type3);
        assertTrue(board.hasValidMove());
        assertEquals(2, board.findHint().size());
        paint(board, NO_MOVE);
        // Column 0, row 1 held a 2 among 1s; making it Type1 joins it to its neighbours above,
        // below and to the right.
        board.cellAt(0, 1).setType(CellType.Type1);
        assertTrue(board.hasValidMove());

        // A stored level whose view is dealt without a move is dealt again until it has one.
        for (int id = 900; id <= 901; id++) {
            StringBuilder rows = new StringBuilder();
            for (int r = 0; r < 9; r++) {
                rows.append("<Row").append(r).append('>');
                for (int c = 0; c < 9; c++) {
                    // Both levels are 9x9 checkerboards of codes 01 and 02. The only difference is
                    // that level 900 has code 00 at column 4, row 4.
                    rows.append(c > 0 ? "," : "").append(c == 4 && r == 4 && id == 900 ? "00" : (c + r) % 2 == 0 ? "01" : "02");
                }
                rows.append("</Row").append(r).append('>');
            }
            // The level XML is stored in a preference named 3_Level plus the id, under a key of
            // the same name, and board(id, 3) then loads it from there.
            Gdx.app.getPreferences("3_Level" + id).putString("3_Level" + id, "<Level><ComboMission>Collect</ComboMission>"
                + "<Move>20</Move><Type>2</Type><Star1>1</Star1><Star2>2</Star2><Star3>3</Star3>"
                + "<Path>0_0,0_8</Path><Start>1</Start><Mission><MissionType>Collect</MissionType><Col>9</Col><Row>9</Row>"
                + rows + "</Mission></Level>");
        }
        // Dealing is random, so 20 separate loads must each end up with a group.
        for (int i = 0; i < 20; i++) {
            assertTrue(board(900, 3).markGroups());
        }
        // A view without a random type would be dealt the same for ever: it is taken as it is.
        assertFalse(board(901, 3).markGroups());
    }

    @Test
    public void goalsCountAndTheSecondMissionBringsItsObstacles() {
        // Level 4 of mode 3 starts with a target of 8 collected Type1 cells.
        Board board = board(4, 3);
        assertFalse(board.goalsReached());
        board.mission.collectTargetCounts.set(0, 8);
        assertTrue(board.goalsReached());
        board.level.nextMission();
        // applyLevelCodes must follow nextMission to place the second mission's cells, including
        // the blocker at column 8, row 4.
        board.applyLevelCodes();
        assertTrue(board.cellAt(8, 4).hasType(CellType.blocker));
        assertFalse(board.goalsReached());
        // The second mission asks for 2 cleared blockers.
        board.mission.clearBlockerDone = 2;
        assertTrue(board.goalsReached());
    }

    @Test
    public void aClearedStageWithAnotherAheadCountsAsCleared() {
        Board board = board(2, 1);
        // Level 2 of mode 1 has two spawn points. Stage 0 shows rows from 0, and stage 1 shows
        // rows from 9.
        assertEquals(2, board.spawnPoints.size());
        board.stageIndex = 0;
        board.viewRow = 0;
        assertFalse(board.hasNoObstacles(true));
        board.cellAt(2, 4).ice = 0;
        board.cellAt(6, 4).ice = 0;
        assertTrue(board.hasNoObstacles(true));
        board.stageIndex = 1;
        board.viewRow = 9;
        board.cellAt(2, 13).ice = 0;
        board.cellAt(6, 13).ice = 0;
        // Clearing the same two ice cells in stage 1, at row 13, still leaves hasNoObstacles(true)
        // false.
        assertFalse(board.hasNoObstacles(true));
    }
}

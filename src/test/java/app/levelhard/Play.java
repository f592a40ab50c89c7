package app.levelhard;

import static app.levelhard.Maps.gl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cyrira.fruitblock.GameHarness;

import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2.CellType;
import game.board.GamePrefs;

/** Opens a level on the play screen and taps its board, for the booster and play dialog tests. */
public final class Play {

    private Play() {
    }

    public static LevelScreen screen() {
        return (LevelScreen) GameHarness.stage();
    }

    /** The screen's state by name (Wait, Pause, AskExtraMove, GameOver, ...). */
    public static String state() {
        return screen().state.name();
    }

    /** Stores the level's XML where Level reads a stored level before the bundled file. */
    public static void store(int mode, int level, String xml) throws Exception {
        gl(() -> {
            Gdx.app.getPreferences(mode + "_Level" + level).putString(mode + "_Level" + level, xml).flush();
            return null;
        });
    }

    /** Stores a 9x9 level of random fruit whose one goal is to collect target Type1 fruits within the moves. */
    public static void storeCollect(int mode, int level, int moves, int target, int star1) throws Exception {
        store(mode, level, "<Level><ComboMission>Collect</ComboMission><Move>" + moves + "</Move><Type>4</Type>"
                + "<Star1>" + star1 + "</Star1><Star2>" + 2 * star1 + "</Star2><Star3>" + 3 * star1 + "</Star3>"
                + "<Path>0_0,0_8;1_0,1_8;2_0,2_8;3_0,3_8;4_0,4_8;5_0,5_8;6_0,6_8;7_0,7_8;8_0,8_8</Path>"
                + "<Start>1;1;1;1;1;1;1;1;1</Start><Mission><MissionType>Collect</MissionType><Col>9</Col><Row>9</Row>"
                + "<CollectType>Type1</CollectType><CollectTarget>" + target + "</CollectTarget></Mission></Level>");
    }

    /** Opens the level as the level map does and waits until the mission dialog has closed. */
    public static void open(int mode, int level) throws Exception {
        gl(() -> {
            GamePrefs.setCurrentMode(mode);
            GamePrefs.setCurrentLevel(mode, level);
            GamePrefs.flushPrefs();
            ScreenManager.getInstance().showScreen(ScreenType.ONE_MISSION);
            return null;
        });
        GameHarness.waitFor(() -> GameHarness.stage() instanceof OneMissionStage
                && screen().state == BaseLevelScreen.ScreenState.Mission, 20000);
        waitForPlay();
    }

    /** Waits until the board takes taps again. */
    public static void waitForPlay() throws Exception {
        GameHarness.waitFor(() -> screen().state == BaseLevelScreen.ScreenState.Wait, 15000);
        GameHarness.frames(1.5f);
    }

    /** A cell in view of the type (any type: null) whose group has two or more cells, or null. */
    public static Cell group(CellType type) throws Exception {
        return gl(() -> {
            Board b = screen().levelState;
            for (int c = b.viewColumn; c < b.viewColumn + b.viewSize; c++) {
                for (int r = b.viewRow; r < b.viewRow + b.viewSize; r++) {
                    if ((type == null || b.cellAt(c, r).hasType(type)) && b.findGroup(new Cell(c, r)).size() >= 2) {
                        return new Cell(c, r);
                    }
                }
            }
            return null;
        });
    }

    /** Taps the cell through the stage, as a finger on the board, and lets the turn play out. */
    public static void tap(Cell cell) throws Exception {
        gl(() -> {
            Vector2 p = screen().gameBoard.localToStageCoordinates(
                    new Vector2(cell.col * 70 + 35, (screen().levelState.rows - 1 - cell.row) * 70 + 35));
            GameHarness.tapStage(p.x, p.y);
            return null;
        });
        GameHarness.frames(2.5f);
    }

    /** Waits for the dialog and its slide-in (Dialogs.shown waits for stillness, which a dog never reaches). */
    public static <T extends Actor> T dialog(Class<T> type) throws Exception {
        GameHarness.waitFor(() -> GameHarness.find(type) != null, 10000);
        GameHarness.frames(1);
        return gl(() -> GameHarness.find(type));
    }

}

/*
 * Draws a match board and runs its game loop on a grid of 70-unit cells. Board rows run along x
 * and columns along y in reverse, so cell (r, c) has its lower-left corner at (r * 70, (cols - 1 -
 * c) * 70). buildBoard creates the background, a stack of layers, and three actor grids
 * (blockGrid, decorGrid, pendingGrid) that mirror the Board's cells; it also installs the touch
 * handler that starts a match or a booster. The i(delta) override drives a state machine over
 * BoardState: Wait, Match, Effect, Fall, AfterFall, CheckBoard and PrepareWait form the normal
 * move loop, with branches for refresh, auto play, random specials and finish. Every hit goes
 * through activateCell, which passes it to one handler per obstacle kind; these update the Cell
 * counters, play effects, notify the ViewListener and call board.rotate on cleared cells.
 */
package app.board;

import assets.Assets;
import ui.buttons.ButtonFactory;
import app.dialog.FreeCoinDialog2;
import app.game.effect.BombBlast;
import app.game.effect.BubbleBlast;
import app.game.effect.ColumnSweep;
import app.game.effect.CrossSweep;
import app.game.effect.RowSweep;
import app.game.effect.SpecialBlast;
import app.game.Board;
import app.game.Cell;
import app.game.Cell.CellEffect;
import app.game.Cell.CellType;
import app.game.Cell.PowerUpType;
import app.game.GameListener.ActionListener;
import app.game.GameListener.ValueListener;
import app.game.GameListener.ViewListener;
import app.game.GridPosition;
import app.game.GridPositionList;
import app.game.Level.Mission;
import app.game.PrefsStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import sound.SoundManager;
import sound.SoundManager.SoundEffect;
import spine.SpineActor;

public class GameBoard extends c3.e_2 {

    /**
     * Edge length of one cell in board units; every position below is a whole or half multiple of
     * it. For example, the centre of cell (3, 2) on a board with cols 9 is x = (3 + 0.5) * 70 =
     * 245 and y = (9 - 1 - 2 + 0.5) * 70 = 455.
     */
    private static final float CELL_SIZE = 70.0F;

    /**
     * Resting position of the board, saved together with originX by moveToNextView and
     * resumeBoard. The shake in explodeAt ends by restoring these two values, so they must hold
     * the current resting spot before any explosion.
     */
    private float originY;
    /**
     * Cell last touched while the board was in Wait; null until the first touch. resolveMatch,
     * onLargeMatch and animateMatch use it as the anchor: matched blocks slide into it, and a new
     * special or a combo is created there.
     */
    private GridPosition selectedCell;
    /**
     * Cover actor for each cell, indexed [row][col] like the Board. getBlockAt(r, c, false) reads
     * it, and breakSoil nulls an entry once the cell's soil is gone.
     */
    private CoverActor[][] decorGrid;
    /**
     * Block actor for each cell, read through getBlockAt(r, c, true). An entry is nulled whenever
     * its cell is cleared, and entries are swapped along with the cells during a shuffle, so the
     * actor at [r][c] always belongs to Board cell (r, c).
     */
    private GridCell[][] blockGrid;
    /**
     * Scratch grid for activateAllCells. A falling block is first parked at the end of its route
     * here and only copied into blockGrid after every path is processed, so a block arriving in a
     * slot never overwrites the block that still has to be read from that slot.
     */
    private GridCell[][] pendingGrid;
    /**
     * Child groups created by buildBoard in the order block, blocker, locked, cover, break, candy,
     * score, effect. The Effect state waits until U0() is false on both candyLayer and
     * effectLayer, and Finish waits the same way on scoreLayer.
     */
    private c3.e_2 coverLayer;
    private c3.e_2 blockLayer;
    c3.e_2 lockedLayer;
    private c3.e_2 blockerLayer;
    private c3.e_2 breakLayer;
    c3.e_2 candyLayer;
    private c3.e_2 scoreLayer;
    private c3.e_2 effectLayer;
    private FreeCoinDialog2 hintActor;
    /**
     * Source of hit ids for chain reactions. Each combo, booster or fired special takes
     * uniqueCounter++ and passes it down to activateCell as nuc. Big blockers and chain counters
     * record these ids, so one blast touching several of their squares counts only once.
     * PrepareWait resets it to 1.
     */
    private int uniqueCounter;
    /**
     * Counts the key actors dropped by collectKey since the current match began; resolveMatch sets
     * it to 0 at the start of each match.
     */
    private int keyDropCount;
    private float originX;
    /**
     * Group returned by board.findMatches for the touched cell. It is set on touch and consumed by
     * resolveMatch in the Match state; triggerNeighbours also reads it to skip ice that is part of
     * the group itself.
     */
    private GridPositionList matchCells = new GridPositionList();
    private double defaultDelay = 3.0;
    /**
     * Cells pulsed by initBoard as a hint. clearHint resets at most the first two of their actors
     * and then empties the list.
     */
    private GridPositionList hintCells = new GridPositionList();
    private ViewListener listener = null;
    /**
     * Factor applied to points in activateCell and breakCage; PrepareWait sets it back to 1 at the
     * end of each move.
     */
    private int comboMultiplier = 1;
    /**
     * Set by haltBoard and cleared by beginPrepare. While set, PrepareWait goes to AutoMove
     * instead of Wait, and a shuffle that finds no move ends in Finish rather than RefreshFail.
     */
    private boolean stopped = false;
    /**
     * While true, AutoMove first fires every visible special through playHintShine, and only then
     * looks at random specials.
     */
    private boolean autoActivatePending = false;
    /**
     * Set together with stopped by haltBoard and cleared in PrepareWait. AfterFall skips power-up
     * collection only while stopped is set and this flag has already been cleared.
     */
    private boolean haltRequested = false;
    /**
     * Number of blocks randomSpecialStep still has to turn into specials. AutoMove caps it at the
     * number of targets board.getRandomTargets returns.
     */
    private int randomSpecialCount = 0;
    private int glueClickCount = 0;
    /**
     * Extra score factor. While it is above 1, the update counts boostTimer down, sets it back to
     * 1 when boostTimer reaches zero, and calls wobbleBlocks each time more than 0.07 of time has
     * built up in wobbleTimer.
     */
    private int scoreBoost = 1;
    /**
     * Points shown since the last reset. It only grows when a listener is set, and is zeroed on
     * each new touch match and in PrepareWait.
     */
    private int scoreTotal = 0;
    private double boostTimer = 0.0;
    private double wobbleTimer = 0.0;
    private double arrowTimer = 0.0;
    private double idleTime = 0.0;
    /**
     * Number of slide copies that animateMatch is still waiting on; the copy that brings it to
     * zero calls onDone.
     */
    private int pendingMoves = 0;
    /**
     * Set by resolveMatch. PrepareWait reads and clears it, and uses it to decide whether to
     * report onMoveFinished and advance the per-move obstacle counters.
     */
    private boolean matchHappened = false;
    private BoardState pendingState = BoardState.None;
    /**
     * Set by requestStop. When it is set, PrepareWait enters StopUserMove instead of Wait, and the
     * finished move is not reported to onMoveFinished.
     */
    private boolean userStopRequested = false;
    /**
     * Set when moveToNextView finishes. The next PrepareWait clears it, calls onBoardReady and
     * skips spreadToxic for that one visit.
     */
    private boolean boardShifted = false;
    /**
     * Toxic spreads only while this is 0. Booster use, resume and view changes set it to 1, as
     * does a spread; breaking a toxic blocker increases it; returning to Wait sets it back to 0.
     * As a result, a move that breaks a toxic blocker suppresses the spread at the end of that
     * move.
     */
    private int toxicPending = 0;
    /**
     * Counts skeleton hits during a move. useBooster and resumeBoard set it to 1, moveToNextView
     * to 0, and returning to Wait sets it back to 0.
     */
    private int skeletonHits = 0;
    private boolean levelEndPending = false;
    /**
     * Candidate cells from board.getRandomTargets. randomSpecialStep removes each entry it picks,
     * so the same list entry is never chosen twice.
     */
    private ArrayList<GridPosition> randomTargets = new ArrayList<>();
    /**
     * Actors whose scripted movement is still running. Each is added when its animation starts and
     * removed either by the animation's last runnable or when the block breaks early. The Fall and
     * RefreshBoardBegin states wait for this list to be empty, so an actor that is added and never
     * removed stalls them.
     */
    private ArrayList<c3.b_2> animatingBlocks = new ArrayList<>();
    /**
     * Set by the feeding flyers in shiftCells when an arrival takes a chain counter from above
     * zero to zero. Fall then returns to Effect for another gravity pass instead of finishing the
     * move.
     */
    private boolean chainFreed = false;
    private String pendingText = null;
    /**
     * Four neighbour offsets, paired by index: dxOffsets[k] is added to the row and dyOffsets[k]
     * to the column, giving (0, +1), (-1, 0), (0, -1) and (+1, 0).
     */
    private int[] dxOffsets = {0, -1, 0, 1};
    private int[] dyOffsets = {1, 0, -1, 0};
    private Board board;
    /**
     * Time spent in the current state. Each timed state adds delta and acts once the timer passes
     * its own threshold. A negative value postpones the next step: Fall sets -5.0 after armed
     * Power2x2 cells fire, so Effect needs 5.05 of idle time unless the power runnable shortens it
     * to -0.05 first.
     */
    private double stateTimer;
    /**
     * Time spent idle in Wait. Reaching 5 with no tutorial step showing calls initBoard, which
     * shows a hint; clearHint and initBoard reset it.
     */
    private double waitTimer;
    private boolean paused;
    private ArrayList<c3.b_2> cachedBlocks;
    /**
     * Particle data keyed by effect name, filled by the constructor and by loadEffect. Direct
     * effectCache.get calls only find the preloaded keys.
     */
    Hashtable<String, j2.g_2> effectCache;
    /**
     * Backdrop shown behind tutorial steps. showTutorialStep sizes it and adds it to breakLayer;
     * advanceFruitStep takes it down again.
     */
    private ClippedTexture blurBackground;
    /**
     * Current step of the board loop. The update, the touch handler and many animation runnables
     * all read or write it.
     */
    private BoardState state;

    /**
     * Preloads the break effects listed here. Direct cache lookups only find these keys;
     * loadEffect loads any other key on first use.
     */
    public GameBoard(Board board) {
        this.board = board;
        stateTimer = 0.0;
        waitTimer = 0.0;
        userStopRequested = false;
        paused = false;
        idleTime = Double.MAX_VALUE;
        // Only counts down in Wait, so the first path arrows play 2 units of waiting time after
        // the board first reaches Wait; later runs are spaced 13 apart.
        arrowTimer = 2.0;
        cachedBlocks = new ArrayList<>();
        levelEndPending = false;
        effectCache = new Hashtable<>();
        for (String s : Arrays.asList("Type11_dis", "Type21_dis", "Type31_dis", "Type41_dis",
                "Type12_dis", "Type22_dis", "Type32_dis", "Type42_dis", "Type13_dis", "Type23_dis", "Type33_dis",
                "Type43_dis", "ice_break", "celltype_break", "fall_cover_break", "onion_break", "superchain_break",
                "superchain_final_break", "flipblocker_break", "spiderblocker_break", "bigblocker_break",
                "locker_break", "iron_break", "iron2_break", "cage_break", "egg_break")) {
            loadEffect(s);
        }
        blurBackground = new ClippedTexture(Assets.getMainAtlas().h("blur"));
        blurBackground.m0(-2.0F, -2.0F);
        blurBackground.r0(800.0F, 1344.0F);
        stateTimer = 0.0;
        state = BoardState.Init;
        // The arguments are rows * 70 and cols * 70, matching the row-to-x mapping; a 9 by 9 board
        // gives 630 by 630.
        r0(board.rows * CELL_SIZE, board.cols * CELL_SIZE);
    }

    /**
     * Returns cached particle data for key, or loads effects/<key>.xml with the effect atlas and
     * caches it, so each file is parsed once. Keys that are not preloaded, such as chain_break,
     * soil_break or findkey2_break, are only found through this method.
     */
    private j2.g_2 loadEffect(String key) {
        j2.g_2 data = effectCache.get(key);
        if (data == null) {
            data = new j2.g_2();
            data.i(a2.i_2.e.a("effects/" + key + ".xml"), Assets.getEffectAtlas());
            effectCache.put(key, data);
        }
        return data;
    }

    /**
     * Takes one point off a cell's ice. A cell whose hit flag is already set is skipped unless
     * force is true, which breakAllObstacles uses. The effect depends on the cell: a Power2x2
     * plays locker_break, iron_break or iron2_break for remaining hp 3, 2 or 1; other power cells
     * play fall_cover_break; everything else plays ice_break.
     */
    private void breakIceAt(int r, int c, boolean force) {
        Cell cell = board.cellAt(r, c);
        if (cell.iceHp > 0 && (force || !cell.hit)) {
            cell.hit = true;
            if (cell.isPower()) {
                if (cell.isType(CellType.Power2x2)) {
                    int hp = cell.iceHp;
                    if (hp == 3) {
                        AnimatedActor cn = new AnimatedActor(effectCache.get("locker_break"));
                        // Power2x2 effects use offsets of 1.5 or 1.0 instead of the usual 0.5
                        // centre. For r = 2, c = 4 and cols 9, the hp-3 effect sits at x = (2 +
                        // 1.5) * 70 = 245 and y = (9 - 1 - 4 + 1) * 70 = 350.
                        cn.m0((r + 1.5F) * CELL_SIZE, (board.cols - 1 - c + 1.0F) * CELL_SIZE);
                        breakLayer.F0(cn);
                        cn.restart();
                    } else if (hp == 2) {
                        AnimatedActor cn = new AnimatedActor(effectCache.get("iron_break"));
                        cn.m0((r + 1.0F) * CELL_SIZE, (board.cols - 1 - c + 1.0F) * CELL_SIZE);
                        breakLayer.F0(cn);
                        cn.restart();
                    } else if (hp == 1) {
                        AnimatedActor cn = new AnimatedActor(effectCache.get("iron2_break"));
                        cn.m0((r + 1.0F) * CELL_SIZE, (board.cols - 1 - c + 1.0F) * CELL_SIZE);
                        breakLayer.F0(cn);
                        cn.restart();
                    }
                } else {
                    AnimatedActor cn = new AnimatedActor(effectCache.get("fall_cover_break"));
                    cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                    breakLayer.F0(cn);
                    cn.restart();
                }
            } else {
                AnimatedActor cn = new AnimatedActor(effectCache.get("ice_break"));
                cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                breakLayer.F0(cn);
                cn.restart();
            }
            // The decrement comes after the effect is chosen, so the hp 3 branch is the hit that
            // leaves 2. releaseLock runs on every accepted hit, not only the last one.
            cell.iceHp--;
            board.releaseLock(cell);
            SoundManager.getInstance().getEffect(SoundEffect.BreakDoor);
            // The block redraws its ice from the new count.
            c3.b_2 findActor = getBlockAt(r, c, true);
            if (findActor instanceof GridCell) {
                ((GridCell) findActor).addIceSprite(cell);
            }
        }
    }

    /**
     * Takes up to amount off chainHp, capped at what is left: hp 3 with amount 5 takes 3. Aqua and
     * Boat cells pass one caught item per point taken to the listener. At zero, a solid cell keeps
     * its place and gets the final break effect, while monsters, aqua and boats are removed with
     * their whole footprint. Nothing happens when chainHp is already zero.
     */
    private void harvestAt(int r, int c, int amount) {
        Cell cell = board.cellAt(r, c);
        int hp = cell.chainHp;
        if (hp > 0) {
            if (hp < amount) {
                amount = hp;
            }
            cell.chainHp = hp - amount;
            boolean aquaHit = false;
            boolean boatHit = false;
            c3.b_2 findActor = getBlockAt(r, c, true);
            if (findActor != null) {
                GridCell gridCell = (GridCell) findActor;
                gridCell.addChainSprite(cell);
                // Aqua is handled only when a listener exists, because every caught fish is handed
                // to it.
                if (cell.isType(CellType.aqua) && listener != null) {
                    aquaHit = true;
                    AquaIcon icon = null;
                    if (findActor instanceof GridCell) {
                        c3.b_2 child = gridCell.findChild("ICON_TAG");
                        if (child instanceof AquaIcon) {
                            icon = (AquaIcon) child;
                        }
                    }
                    if (icon != null) {
                        // One fish per point actually taken: amount 5 against 2 remaining sends
                        // two fish.
                        for (int i = 0; i < amount; i++) {
                            listener.onFishCaught(icon.createFish());
                            SoundManager.getInstance().getEffect(SoundEffect.CatchFish);
                        }
                    }
                    if (icon != null) {
                        // The icon shows the count left after the decrement above; reaching zero
                        // also pulses it.
                        icon.setFishCount(cell.chainHp);
                    }
                    if (cell.chainHp == 0 && icon != null) {
                        icon.pulseIcon();
                        SoundManager.getInstance().getEffect(SoundEffect.BoatRockCollect);
                    }
                } else if (cell.isType(CellType.Boat)) {
                    CowActor cow = null;
                    if (findActor instanceof GridCell) {
                        c3.b_2 child = gridCell.findChild("ICON_TAG");
                        if (child instanceof CowActor) {
                            cow = (CowActor) child;
                        }
                    }
                    if (cow != null) {
                        boatHit = true;
                        for (int i = 0; i < amount; i++) {
                            listener.onBoatCatch(cow.dropRock(cell));
                        }
                        SoundManager.getInstance().getEffect(SoundEffect.BoatRockCollectDecreaseVolume);
                    }
                    if (cell.chainHp == 0 && cow != null) {
                        cow.resetCow();
                        SoundManager.getInstance().getEffect(SoundEffect.BoatRockGoHome);
                    }
                }
            }
            // The generic chain sound plays only when the hit was not treated as aqua and no cow
            // icon was found.
            if (!aquaHit && !boatHit) {
                SoundManager.getInstance().getEffect(SoundEffect.BreakSuperChain);
            }
            // Counter exhausted. Solid cells stay on the board and release their lock. The other
            // kinds are removed: monster2x2 clears 2 rows by 2 columns, aqua 3 by 2, Boat 2 by 1.
            if (cell.chainHp == 0) {
                if (Cell.isSolidType(cell.getType())) {
                    if (listener != null) {
                        listener.onSuperChainFinal(findActor);
                    }
                    AnimatedActor cn = new AnimatedActor(effectCache.get("superchain_final_break"));
                    cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                    breakLayer.F0(cn);
                    cn.restart();
                    board.releaseLock(cell);
                } else {
                    if (cell.isType(CellType.monster)) {
                        if (listener != null) {
                            listener.onMonsterKilled(findActor);
                        }
                    } else if (cell.isType(CellType.monster2)) {
                        if (listener != null) {
                            listener.onMonster2Killed(findActor);
                        }
                    } else if (cell.isType(CellType.monster2x2)) {
                        if (listener != null) {
                            listener.onMonster2x2Killed(findActor);
                        }
                        clearArea(r, c, 2, 2);
                    } else if (cell.isType(CellType.aqua)) {
                        clearArea(r, c, 3, 2);
                    } else if (cell.isType(CellType.Boat)) {
                        clearArea(r, c, 2, 1);
                    }
                    // Clears the anchor cell. For the multi-square kinds this repeats what
                    // clearArea already did for (r, c).
                    blockGrid[r][c] = null;
                    board.rotate(r, c);
                }
                // The listener only hears about the change when canContinue(true) holds.
                if (board.canContinue(true)) {
                    if (listener != null) {
                        listener.onBoardChanged();
                    }
                }
            } else if (Cell.isSolidType(cell.getType())) {
                for (int i = 1; i <= amount; i++) {
                    AnimatedActor cn = new AnimatedActor(effectCache.get("superchain_break"));
                    cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                    breakLayer.F0(cn);
                    cn.restart();
                }
            }
        }
    }

    /**
     * Nulls block actors and calls board.rotate over i rows starting at r and j columns counting
     * down from c. clearArea(3, 5, 2, 2) covers (3,5), (3,4), (4,5) and (4,4). There are no bounds
     * checks, so the area must lie inside the grid.
     */
    private void clearArea(int r, int c, int i, int j) {
        for (int l = r; l < r + i; l++) {
            for (int m = c; m > c - j; m--) {
                blockGrid[l][m] = null;
                board.rotate(l, m);
            }
        }
    }

    // hits the four neighbours of a cleared cell
    private void triggerNeighbours(int r, int c) {
        // A neighbour is handled when it is in view, can stack, and is either not yet hit or is
        // big or a Child; big and Child cells pass whatever their hit flag says. Ice is handled
        // first, then the kind of cell decides which handler runs.
        for (int i = 0; i < 4; i++) {
            int row = r + dxOffsets[i];
            int col = c + dyOffsets[i];
            if (board.inView(row, col)) {
                Cell cell = board.cellAt(row, col);
                if (board.canStack(row, col) && (!cell.hit || cell.isBig() || cell.isType(CellType.Child))) {
                    if (cell.iceHp > 0) {
                        // Ice that belongs to the current match group is left alone here;
                        // activateCell breaks it as part of the match.
                        if (!matchCells.containsMatch(new GridPosition(row, col))) {
                            breakIceAt(row, col, false);
                        }
                    } else if (cell.isType(CellType.Child)) {
                        // A Child forwards to its parent. A Power2x2 parent only loses ice. Any
                        // other parent takes a cage hit typed with the fruit of the cleared centre
                        // cell (r, c), not the neighbour's type, so a locker checks the fruit that
                        // was matched.
                        GridPosition gridPosition = cell.parent;
                        Cell parentCell = board.cellAt(gridPosition.row, gridPosition.col);
                        if (parentCell.isType(CellType.Power2x2)) {
                            if (parentCell.iceHp > 0) {
                                breakIceAt(gridPosition.row, gridPosition.col, false);
                            }
                        } else {
                            breakCage(board.cellAt(r, c).getType(), gridPosition.row, gridPosition.col, false, 0);
                        }
                    } else if (cell.isType(CellType.LockerU)) {
                        collectKey(row, col);
                    } else if (cell.isType(CellType.FlipOn)) {
                        hitFlipBlocker(row, col);
                    } else if (cell.isType(CellType.Spider)) {
                        killSpider(row, col);
                    } else if (cell.isType(CellType.candle)) {
                        growTomato(row, col);
                    } else if (cell.isType(CellType.onion)) {
                        breakOnion(row, col);
                    } else if (cell.isHole()) {
                        spawnCoin(row, col);
                    } else {
                        // Anything else is tried as a cage hit, again typed with the cleared
                        // cell's fruit; breakCage ignores cells without cageHp, and lockers reject
                        // fruit they do not want.
                        breakCage(board.cellAt(r, c).getType(), row, col, false, 0);
                    }
                }
            }
        }
    }

    private void onBoardIdle() {
    }

    // slides the matched blocks into the selected cell
    private void animateMatch(GridPositionList matches, final ActionListener onDone) {
        // A single-cell group calls onDone at once. With a null onDone it falls through, and the
        // loop finds nothing to slide, because the only cell is the selected one.
        if (matches.size() == 1 && onDone != null) {
            onDone.onAction();
            return;
        }
        pendingMoves = 0;
        int longest = 0;
        for (int i = 0; i < matches.size(); i++) {
            GridPosition gridPosition = matches.get(i);
            // Each non-selected cell gets a fresh copy actor at its own position; the block in
            // blockGrid is not moved.
            if (!gridPosition.isSamePosition(selectedCell)) {
                pendingMoves++;
                final GridCell cellActor = new GridCell(board.cellAt(gridPosition.row, gridPosition.col), false);
                cellActor.m0(gridPosition.row * CELL_SIZE, (board.cols - 1 - gridPosition.col) * CELL_SIZE);
                candyLayer.F0(cellActor);
                float vx;
                int bt;
                float vy;
                // Group cells share a row or a column with the selected cell. A different row
                // means travel along x; otherwise travel is along y, negated because higher
                // columns have smaller y. For example, row 5 to row 3 gives vx = -140, bt = 2, and
                // 0.3 for the move.
                if (gridPosition.row != selectedCell.row) {
                    vx = (selectedCell.row - gridPosition.row) * CELL_SIZE;
                    bt = Math.abs(selectedCell.row - gridPosition.row);
                    vy = 0.0F;
                } else {
                    vy = -(selectedCell.col - gridPosition.col) * CELL_SIZE;
                    bt = Math.abs(selectedCell.col - gridPosition.col);
                    vx = 0.0F;
                }
                // longest tracks the farthest distance.
                if (longest < bt) {
                    longest = bt;
                }
                d3.e_2 go = d3.a_2.i(vx, vy, bt * 0.15F, x2.f_2.a);
                // bt is reused one step shorter as the wait before the copy's fade; the runnable
                // then drops the copy and counts pendingMoves down.
                bt--;
                cellActor.j(d3.a_2.n(go, d3.a_2.F(d3.a_2.e(bt * 0.15F), d3.a_2.c(0.0F, 0.15F), d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        cellActor.Z();
                        pendingMoves--;
                        if (onDone != null && pendingMoves == 0) {
                            onDone.onAction();
                        }
                    }
                }))));
            }
        }
    }

    // moves blocks along their fall paths after the board dropped new cells
    private void activateAllCells() {
        // First pass: empties pendingGrid along every path, so the third pass only copies blocks
        // parked during this call.
        int pathCount = board.paths.size();
        for (int i = 0; i < pathCount; i++) {
            ArrayList<GridPosition> path = board.paths.get(i);
            int pathSize = path.size();
            for (int j = 0; j < pathSize; j++) {
                pendingGrid[path.get(j).row][path.get(j).col] = null;
            }
        }
        // Second pass walks paths and their cells backwards. For each cell the Board marked as
        // matching, cell.matches holds the route of the block that lands there, starting where the
        // block comes from. A flying cell gets a new block created at that start; otherwise the
        // actor found there is reused and its blockGrid slot is cleared. The route becomes one
        // sequence that ends in a squash.
        d3.g_2 step = null;
        for (int i = board.paths.size() - 1; i >= 0; i--) {
            ArrayList<GridPosition> path = board.paths.get(i);
            for (int j = path.size() - 1; j >= 0; j--) {
                int r = path.get(j).row;
                int c = path.get(j).col;
                Cell cell = board.cellAt(r, c);
                if (cell.matching) {
                    GridPosition spawnPosition = cell.matches.get(0);
                    c3.b_2 block;
                    if (cell.flying) {
                        block = createBlock(r, c, spawnPosition.row * CELL_SIZE, (board.cols - 1 - spawnPosition.col) * CELL_SIZE, false);
                        blockLayer.F0(block);
                    } else {
                        block = getBlockAt(spawnPosition.row, spawnPosition.col, true);
                        blockGrid[spawnPosition.row][spawnPosition.col] = null;
                    }
                    if (block instanceof GridCell) {
                        animatingBlocks.add(block);
                        d3.g_2 act = d3.a_2.C();
                        GridPosition first = cell.matches.get(0);
                        // A flying block's sequence first waits cell.offset. step is built here so
                        // that the first leg of the route (k == 1) is added to it rather than to
                        // act directly.
                        if (cell.flying) {
                            act.h(d3.a_2.b(0.0F));
                            act.h(d3.a_2.e(cell.offset));
                            step = d3.a_2.m(d3.a_2.c(1.0F, 0.0425F));
                        } else if (first.cellState != null && first.cellState.linked) {
                            float ox = first.cellState.offsetX;
                            float oy = first.cellState.offsetY;
                            step = d3.a_2.n(d3.a_2.D(d3.a_2.c(0.0F, 0.0425F)),
                                    d3.a_2.k((first.row + ox) * CELL_SIZE,
                                            (board.cols - 1 - (first.col + oy)) * CELL_SIZE, 0.0425F));
                            act.h(step);
                        }
                        int matchCount = cell.matches.size();
                        for (int k = 1; k < matchCount; k++) {
                            GridPosition current = cell.matches.get(k);
                            // A horizontal cellState restarts the block from the offset position
                            // and then moves it back onto the cell's own coordinates.
                            if (current.cellState != null && current.cellState.horizontal) {
                                float ox = current.cellState.offsetX;
                                float oy = current.cellState.offsetY;
                                act.h(d3.a_2.j((current.row + ox) * CELL_SIZE,
                                        (board.cols - 1 - (current.col + oy)) * CELL_SIZE));
                                step = d3.a_2.n(d3.a_2.c(1.0F, 0.0425F),
                                        d3.a_2.k(current.row * CELL_SIZE, (board.cols - 1 - current.col) * CELL_SIZE, 0.0425F));
                                act.h(step);
                            } else {
                                GridPosition previous = cell.matches.get(k - 1);
                                // Legs take 0.085 per square: along a column by the column gap,
                                // along a row by the row gap, and 0.085 when both differ. From col
                                // 2 to col 5 in the same row takes 0.085 * 3 = 0.255.
                                float toD;
                                if (current.row == previous.row) {
                                    toD = 0.085F * Math.abs(current.col - previous.col);
                                } else if (current.col != previous.col) {
                                    toD = 0.085F;
                                } else {
                                    toD = 0.085F * Math.abs(current.row - previous.row);
                                }
                                if (k == 1 && cell.flying) {
                                    step.h(d3.a_2.k(current.row * CELL_SIZE, (board.cols - 1 - current.col) * CELL_SIZE, toD));
                                    act.h(step);
                                } else {
                                    act.h(d3.a_2.k(current.row * CELL_SIZE, (board.cols - 1 - current.col) * CELL_SIZE, toD));
                                    // Intermediate linked cells, other than the last, add a detour
                                    // through their offset position.
                                    if (current.cellState != null && current.cellState.linked
                                            && k < cell.matches.size() - 1) {
                                        float ox = current.cellState.offsetX;
                                        float oy = current.cellState.offsetY;
                                        step = d3.a_2.n(d3.a_2.D(d3.a_2.c(0.0F, 0.0425F)),
                                                d3.a_2.k((current.row + ox) * CELL_SIZE,
                                                        (board.cols - 1 - (current.col + oy)) * CELL_SIZE, 0.0425F));
                                        act.h(step);
                                    }
                                }
                            }
                        }
                        // The squash depends on the last leg: if it stays in one row, 1.3 by 0.75
                        // comes first, otherwise 0.75 by 1.3. This reads the second-to-last route
                        // entry, so every route needs at least two positions.
                        GridPosition last = cell.matches.get(cell.matches.size() - 1);
                        if (last.row == cell.matches.get(cell.matches.size() - 2).row) {
                            act.h(d3.a_2.n(d3.a_2.E(d3.a_2.i(0.0F, 3.0F, 0.03F, x2.f_2.z),
                                    d3.a_2.i(0.0F, -3.0F, 0.03F, x2.f_2.y)),
                                    d3.a_2.F(d3.a_2.A(1.3F, 0.75F, 0.1F), d3.a_2.A(0.9F, 1.1F, 0.05F),
                                            d3.a_2.A(1.0F, 1.0F, 0.05F))));
                        } else {
                            act.h(d3.a_2.n(d3.a_2.E(d3.a_2.i(0.0F, 3.0F, 0.03F, x2.f_2.z),
                                    d3.a_2.i(0.0F, -3.0F, 0.03F, x2.f_2.y)),
                                    d3.a_2.F(d3.a_2.A(0.75F, 1.3F, 0.08F), d3.a_2.A(1.1F, 0.9F, 0.05F),
                                            d3.a_2.A(1.0F, 1.0F, 0.05F))));
                        }
                        // The block is parked at the route's end; the third pass moves it into
                        // blockGrid.
                        pendingGrid[last.row][last.col] = (GridCell) block;
                        final c3.b_2 self = block;
                        act.h(d3.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                // Dropping out of animatingBlocks lets Fall continue once every
                                // block has arrived.
                                animatingBlocks.remove(self);
                            }
                        }));
                        block.j(act);
                    }
                    // Route data is consumed here, so the next gravity pass starts from an empty
                    // route.
                    cell.flying = false;
                    cell.offset = 0.0F;
                    cell.matches.clear();
                }
            }
        }
        // Third pass copies parked blocks into blockGrid. Those whose B() is blockLayer are taken
        // out and re-inserted by insertIntoLayer so their order matches their new column.
        int count = board.paths.size();
        for (int i = 0; i < count; i++) {
            ArrayList<GridPosition> path = board.paths.get(i);
            int pathSize = path.size();
            for (int j = 0; j < pathSize; j++) {
                int r = path.get(j).row;
                int c = path.get(j).col;
                GridCell gc = pendingGrid[r][c];
                if (gc != null) {
                    blockGrid[r][c] = gc;
                    if (blockGrid[r][c].B().equals(blockLayer)) {
                        blockLayer.W0(blockGrid[r][c]);
                        insertIntoLayer(blockGrid[r][c], path.get(j));
                    }
                }
            }
        }
    }

    /**
     * Fires each Power2x2 in view whose pendingPower was set by activateCell. It plays the dog
     * animation, clears the flag so the cell fires once, and schedules a runnable that activates
     * (r, c + 1) and (r + 1, c + 1) with one shared hit id and 50 points each. Returns whether any
     * cell fired; Fall then stays in Effect.
     */
    private boolean activatePowerCells() {
        boolean anyCell = false;
        int startViewRow = board.viewRow + board.viewSize;
        for (int r = board.viewRow; r < startViewRow; r++) {
            int startViewCol = board.viewCol + board.viewSize;
            for (int c = board.viewCol; c < startViewCol; c++) {
                Cell cell = board.cellAt(r, c);
                if (cell.pendingPower && cell.isType(CellType.Power2x2)) {
                    anyCell = true;
                    c3.b_2 findActor = getBlockAt(r, c, true);
                    if (findActor != null) {
                        SoundManager.getInstance().getEffect(SoundEffect.DogBeating);
                        if (findActor instanceof GridCell) {
                            c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                            if (child instanceof DogActor) {
                                ((DogActor) child).playSkill3();
                            }
                        }
                    }
                    cell.pendingPower = false;
                    final int ax = r;
                    final int ay = c;
                    j(d3.a_2.E(d3.a_2.e(0.6F), d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            int uq = uniqueCounter++;
                            if (board.inView(ax, ay + 1) && !board.cellAt(ax, ay + 1).isEmpty()) {
                                activateCell(ax, ay + 1, false, true, 50, true, true, uq);
                            }
                            if (board.inView(ax + 1, ay + 1) && !board.cellAt(ax + 1, ay + 1).isEmpty()) {
                                activateCell(ax + 1, ay + 1, false, true, 50, true, true, uq);
                            }
                            // Replaces the -5.0 set by Fall, so gravity can run shortly after the
                            // two hits.
                            stateTimer = -0.05F;
                        }
                    })));
                }
            }
        }
        return anyCell;
    }

    // keeps the draw order of blocks in a column
    private void insertIntoLayer(c3.b_2 actor, GridPosition gridPosition) {
        // Searches the same row for the nearest block with a higher column whose B() is blockLayer
        // and places actor next to it with G0. Failing that, it searches lower columns and uses
        // I0. If neither exists, actor goes in at index 0.
        boolean inserted = false;
        for (int i = gridPosition.col + 1; i < board.viewCol + board.viewSize; i++) {
            c3.b_2 other = getBlockAt(gridPosition.row, i, true);
            if (other != null && other.B().equals(blockLayer)) {
                blockLayer.G0(other, actor);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            for (int i = gridPosition.col - 1; i >= board.viewCol; i--) {
                c3.b_2 other = getBlockAt(gridPosition.row, i, true);
                if (other != null && other.B().equals(blockLayer)) {
                    blockLayer.I0(other, actor);
                    inserted = true;
                    break;
                }
            }
        }
        if (!inserted) {
            blockLayer.H0(0, actor);
        }
    }

    /**
     * Spreads toxic after a move, but only while toxicPending is 0 and the goal still counts
     * toxics. The search finds a toxic blocker in view with a visible solid or empty neighbour,
     * converts one such neighbour into a toxic blocker, and notifies the listener. Returns true
     * only when a spread left board.markGroups() false; in that case the state has already been
     * switched to RefreshBoard.
     */
    private boolean spreadToxic() {
        boolean spread = false;
        if (toxicPending == 0 && board.goals.toxicCount > 0) {
            GridPosition target = null;
            GridPosition source = null;
            boolean stop = false;
            int endCol = board.viewCol + board.viewSize;
            for (int i = board.viewCol; i < endCol && !stop; i++) {
                int endRow = board.viewRow + board.viewSize;
                for (int j = board.viewRow; j < endRow && !stop; j++) {
                    if (board.cellAt(j, i).isType(CellType.ToxicBlockerSpecial)) {
                        for (int k = 0; k < 4; k++) {
                            int tr = dxOffsets[k] + j;
                            int tc = dyOffsets[k] + i;
                            if (board.inView(tr, tc)) {
                                Cell cell = board.cellAt(tr, tc);
                                // Precedence groups this as (solid and not hidden) or empty.
                                if (Cell.isSolidType(cell.getType()) && !cell.hidden || cell.isEmpty()) {
                                    source = new GridPosition(j, i);
                                    // The search ends early when x2.g_2.n(1, 3) returns 1;
                                    // otherwise later sources found in the scan replace earlier
                                    // ones. The inner break only leaves the neighbour loop, and
                                    // stop ends both outer loops.
                                    if (x2.g_2.n(1, 3) == 1) {
                                        stop = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (source != null) {
                for (int k = 0; k < 4; k++) {
                    int tr = source.row + dxOffsets[k];
                    int tc = source.col + dyOffsets[k];
                    if (board.inView(tr, tc)) {
                        Cell cell = board.cellAt(tr, tc);
                        if (Cell.isSolidType(cell.getType()) && !cell.hidden || cell.isEmpty()) {
                            target = new GridPosition(tr, tc);
                            // Target choice works the same way: the last qualifying neighbour wins
                            // unless the roll ends the loop early.
                            if (x2.g_2.n(1, 3) == 1) {
                                break;
                            }
                        }
                    }
                }
                if (target != null) {
                    final Cell targetCell = board.cellAt(target.row, target.col);
                    final c3.b_2 findActor = getBlockAt(target.row, target.col, true);
                    if (findActor != null) {
                        // type is read before setType below, so the effect key uses the fruit
                        // being replaced. For example, Type2 with a roll of 3 gives Type23_dis.
                        final CellType type = targetCell.getType();
                        findActor.j0(findActor.I() / 2.0F, findActor.x() / 2.0F);
                        SoundManager.getInstance().getEffect(SoundEffect.ToxicExpanding);
                        final GridPosition spreadTo = target;
                        findActor.j(d3.a_2.G(d3.a_2.q(3,
                                d3.a_2.E(d3.a_2.A(1.3F, 0.7F, 0.13F), d3.a_2.A(0.7F, 1.3F, 0.13F))),
                                d3.a_2.w(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimatedActor cn = new AnimatedActor(effectCache.get(type.toString() + x2.g_2.n(1, 3) + "_dis"));
                                        cn.m0((spreadTo.row + 0.5F) * CELL_SIZE, (board.cols - 1 - spreadTo.col + 0.5F) * CELL_SIZE);
                                        breakLayer.F0(cn);
                                        cn.restart();
                                    }
                                }), d3.a_2.e(0.15F), d3.a_2.w(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((GridCell) findActor).lookupIcon();
                                        SoundManager.getInstance().getEffect(SoundEffect.ToxicStretch);
                                        ((GridCell) findActor).addBlockSprite(targetCell);
                                        lockedLayer.F0(findActor);
                                        findActor.q0(1.0F, 1.0F);
                                    }
                                })));
                    }
                    // The Board changes at once; the actor's sprite only follows when the
                    // animation's last runnable runs.
                    targetCell.setType(CellType.ToxicBlockerSpecial);
                    board.markDirty();
                    // An empty target has no actor, so a new block is created for it, stored in
                    // blockGrid and given to lockedLayer.
                    if (findActor == null) {
                        GridCell gameActor = createBlock(target.row, target.col, target.row * CELL_SIZE, (board.cols - 1 - target.col) * CELL_SIZE, false);
                        blockGrid[target.row][target.col] = gameActor;
                        gameActor.k0(1);
                        gameActor.p0(0.3F);
                        lockedLayer.F0(gameActor);
                        gameActor.j(d3.a_2.A(1.0F, 1.0F, 0.3F));
                    }
                    if (listener != null) {
                        listener.onToxicSpawn();
                    }
                    // Blocks further spreads until the board next reaches Wait.
                    toxicPending = 1;
                    spread = true;
                }
            }
        }
        // A spread can leave no possible move. The board then goes straight to RefreshBoard, and
        // PrepareWait does not enter Wait.
        if (spread && !board.markGroups()) {
            state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }

    /**
     * Builds the static background. Every playable path cell gets a tile: holes at 0.7777778 of
     * their texture size, other cells at 70 by 70. The second part adds border pieces around the
     * playable area.
     */
    private void buildBoardGraphics() {
        int pathCount = board.paths.size();
        for (int i = 0; i < pathCount; i++) {
            ArrayList<GridPosition> path = board.paths.get(i);
            int pathSize = path.size();
            for (int j = 0; j < pathSize; j++) {
                int r = path.get(j).row;
                int c = path.get(j).col;
                float x = r * CELL_SIZE + 0.0F;
                float y = (board.cols - 1 - c) * CELL_SIZE + 0.0F;
                if (isPlayable(r, c)) {
                    c3.b_2 actor;
                    if (r % 2 == 0 && c % 2 == 0 || r % 2 == 1 && c % 2 == 1) {
                        if (board.cellAt(r, c).isHole()) {
                            actor = new ClippedTexture(Assets.getHoleAtlas().h("cell_hole"));
                        } else {
                            actor = new ClippedTexture(Assets.getBorderAtlas().h("cell_border"));
                        }
                    } else if (board.cellAt(r, c).isHole()) {
                        actor = new ClippedTexture(Assets.getHoleAtlas().h("cell_hole"));
                    } else {
                        actor = new ClippedTexture(Assets.getBorderAtlas().h("cell_border"));
                    }
                    if (board.cellAt(r, c).isHole()) {
                        actor.m0(x, y);
                        actor.r0(actor.I() * 0.7777778F, actor.x() * 0.7777778F);
                    } else {
                        actor.m0(x, y);
                        actor.r0(CELL_SIZE, CELL_SIZE);
                    }
                    F0(actor);
                }
            }
        }
        // border pieces around the playable area
        for (int i = -1; i <= board.rows; i++) {
            // The walk includes a ring one cell outside the grid (-1 to rows, -1 to cols);
            // isPlayable returns false there. For every unplayable cell, its eight neighbours
            // decide which pieces to add. "top" here means column j - 1, which has the larger y.
            for (int j = -1; j <= board.cols; j++) {
                float x = i * CELL_SIZE + 0.0F;
                float y = (board.cols - 1 - j) * CELL_SIZE + 0.0F;
                if (!isPlayable(i, j)) {
                    boolean topLeft = isPlayable(i - 1, j - 1);
                    boolean top = isPlayable(i, j - 1);
                    boolean topRight = isPlayable(i + 1, j - 1);
                    boolean right = isPlayable(i + 1, j);
                    boolean bottomRight = isPlayable(i + 1, j + 1);
                    boolean bottom = isPlayable(i, j + 1);
                    boolean bottomLeft = isPlayable(i - 1, j + 1);
                    boolean left = isPlayable(i - 1, j);
                    c3.b_2 clipTexture;
                    // Outer corners: only the diagonal neighbour is playable, and both sides next
                    // to it are not.
                    if (!left && topLeft && !top) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_corner3"));
                        clipTexture.m0(x - 35.0F, y + 70.0F - 2.0F);
                        F0(clipTexture);
                    }
                    if (!top && topRight && !right) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_corner4"));
                        clipTexture.m0(x + 70.0F - 2.0F, y + 70.0F - 2.0F);
                        F0(clipTexture);
                    }
                    if (!right && bottomRight && !bottom) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_corner1"));
                        clipTexture.m0(x - 2.0F + 70.0F, y - 35.0F);
                        F0(clipTexture);
                    }
                    if (!bottom && bottomLeft && !left) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_corner2"));
                        clipTexture.m0(x - 35.0F, y - 35.0F);
                        F0(clipTexture);
                    }
                    // When two adjacent sides are playable, one inner corner piece is used instead
                    // of the two straight edges on that corner.
                    if (left && top) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("corner3"));
                        clipTexture.m0(x - 0.0F, y + 35.0F + 0.0F);
                        F0(clipTexture);
                    } else {
                        if (topLeft && top) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_bottom2"));
                            clipTexture.m0(x, y + 70.0F - 2.0F);
                            F0(clipTexture);
                        }
                        if (left && topLeft) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_right2"));
                            clipTexture.m0(x - 0.0F, y + 35.0F);
                            F0(clipTexture);
                        }
                    }
                    if (top && right) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("corner4"));
                        clipTexture.m0(x + 35.0F + 0.0F, y + 35.0F + 0.0F);
                        F0(clipTexture);
                    } else {
                        if (top && topRight) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_bottom2"));
                            clipTexture.m0(x + 35.0F, y + 70.0F - 2.0F);
                            F0(clipTexture);
                        }
                        if (topRight && right) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_left2"));
                            clipTexture.m0(x + 70.0F - 2.0F, y + 35.0F);
                            F0(clipTexture);
                        }
                    }
                    if (right && bottom) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("corner1"));
                        clipTexture.m0(x + 35.0F + 0.0F, y - 0.0F);
                        F0(clipTexture);
                    } else {
                        if (right && bottomRight) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_left2"));
                            clipTexture.m0(x + 70.0F - 2.0F, y);
                            F0(clipTexture);
                        }
                        if (bottomRight && bottom) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_top2"));
                            clipTexture.m0(x + 35.0F, y - 0.0F);
                            F0(clipTexture);
                        }
                    }
                    if (bottom && left) {
                        clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("corner2"));
                        clipTexture.m0(x - 0.0F, y - 0.0F);
                        F0(clipTexture);
                    } else {
                        if (bottom && bottomLeft) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_top2"));
                            clipTexture.m0(x, y - 0.0F);
                            F0(clipTexture);
                        }
                        if (bottomLeft && left) {
                            clipTexture = new ClippedTexture(Assets.getBorderAtlas().h("border_right2"));
                            clipTexture.m0(x - 0.0F, y);
                            F0(clipTexture);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a plain group of five or more. It runs before resolveMatch sets the new special
     * type, so the sound check sees the touched cell's type from before this match. The copies
     * slide in without a callback. The touched block is given to candyLayer with special set and a
     * ScaleRunnable, and every other group cell is cleared.
     */
    private void onLargeMatch(GridPositionList matches) {
        Cell ac = board.cellAt(selectedCell.row, selectedCell.col);
        if (ac != null && ac.isType(CellType.Bomb)) {
            SoundManager.getInstance().getEffect(SoundEffect.CreateBoomFruit);
        } else if (ac != null && (ac.isType(CellType.ThunderH) || ac.isType(CellType.ThunderV))) {
            SoundManager.getInstance().getEffect(SoundEffect.CreateThunderFruit);
        } else {
            SoundManager.getInstance().getEffect(SoundEffect.MakeSpecial);
        }
        animateMatch(matches, null);
        c3.b_2 findActor = getBlockAt(selectedCell.row, selectedCell.col, true);
        if (findActor != null) {
            GridCell gro = (GridCell) findActor;
            candyLayer.F0(gro);
            Cell sc = board.cellAt(selectedCell.row, selectedCell.col);
            sc.special = true;
            gro.j(d3.a_2.E(d3.a_2.e(0 * 0.08F), d3.a_2.w(new ScaleRunnable(this, gro, sc))));
        }
        for (int i = 0; i < matches.size(); i++) {
            if (!matches.get(i).isSamePosition(selectedCell)) {
                // Other cells use matched false (so each also hits its neighbours), no score, and
                // fuseLock false, so no break effect plays. The touched cell only loses soil and
                // hits its neighbours; it stays as the new special.
                activateCell(matches.get(i).row, matches.get(i).col, false, false, 0, false, true, 0);
            } else {
                breakSoil(selectedCell.row, selectedCell.col);
                triggerNeighbours(selectedCell.row, selectedCell.col);
            }
        }
    }

    // collects the first power item that reached the end of a fall path
    private boolean collectPowerUps() {
        // Skipped once moves, goals and bonus are all used up. Only the last cell of each fall
        // path is checked. The first power item found is reported by type, removed (2 by 2 for
        // Power2x2), and ends the scan, so AfterFall takes one item per pass and loops through
        // Effect for the next.
        Mission goals = board.goals;
        boolean collected = false;
        if (goals.movesLeft <= 0 && goals.goalsLeft <= 0 && goals.bonusLeft <= 0) {
            return false;
        }
        int size = board.paths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<GridPosition> path = board.paths.get(i);
            int r = path.get(path.size() - 1).row;
            int c = path.get(path.size() - 1).col;
            if (!board.cellAt(r, c).isPower()) {
                continue;
            }
            if (listener != null) {
                CellType cellType = board.cellAt(r, c).getType();
                c3.b_2 findActor = getBlockAt(r, c, true);
                if (findActor != null) {
                    if (cellType == CellType.Power) {
                        listener.onPower(findActor);
                    } else if (cellType == CellType.Power2) {
                        listener.onPower2(findActor);
                    } else if (cellType == CellType.Power3) {
                        listener.onPower3(findActor);
                    } else {
                        listener.onCoinCollected(findActor);
                    }
                    SoundManager.getInstance().getEffect(SoundEffect.GetCoin);
                }
                if (cellType == CellType.Power2x2) {
                    clearArea(r, c, 2, 2);
                } else {
                    board.rotate(r, c);
                    blockGrid[r][c] = null;
                }
                if (board.canContinue(true)) {
                    if (listener != null) {
                        listener.onBoardChanged();
                    }
                }
            }
            collected = true;
            break;
        }
        return collected;
    }

    /**
     * Plays the key sound on the locker's block. While keysCollected is below keysNeeded and a
     * listener is set, it drops a key actor centred on that block (using the block's position and
     * size), hands it to the listener and counts it in keyDropCount.
     */
    private void collectKey(int r, int c) {
        board.cellAt(r, c);
        c3.b_2 findActor = getBlockAt(r, c, true);
        if (findActor != null) {
            SoundManager.getInstance().getEffect(SoundEffect.GetKey);
            ((GridCell) findActor).playIdle();
        }
        if (listener != null) {
            Mission goals = board.goals;
            if (goals.keysCollected < goals.keysNeeded) {
                c3.b_2 gameActor = BeeActor.createKeyBlocker();
                gameActor.m0(findActor.J() + findActor.I() / 2.0F - gameActor.I() / 2.0F,
                        findActor.L() + findActor.x() / 2.0F - gameActor.x() / 2.0F);
                gameActor.k0(1);
                gameActor.p0(0.4F);
                F0(gameActor);
                listener.onKeyCollected(gameActor);
                keyDropCount++;
            }
        }
    }

    /**
     * A spider can only be killed while its counter is 0; tickSpiders cycles the counter after
     * every move. A kill reports the ant icon, plays the break, clears the cell and calls
     * board.rotate.
     */
    private void killSpider(int r, int c) {
        if (board.cellAt(r, c).counter != 0) {
            return;
        }
        c3.b_2 findActor = getBlockAt(r, c, true);
        if (listener != null) {
            SoundManager.getInstance().getEffect(SoundEffect.KillAnt);
            if (findActor instanceof GridCell) {
                c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                if (child instanceof AntActor) {
                    listener.onSpiderKilled(((AntActor) child).createIcon());
                }
            }
        }
        // Dropped from animatingBlocks so Fall does not wait on a block that is going away.
        if (animatingBlocks.contains(findActor)) {
            animatingBlocks.remove(findActor);
        }
        ((GridCell) findActor).playBreak();
        AnimatedActor cn = new AnimatedActor(effectCache.get("spiderblocker_break"));
        cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
        breakLayer.F0(cn);
        cn.restart();
        candyLayer.F0(new TimedSprite());
        blockGrid[r][c] = null;
        board.rotate(r, c);
        if (board.canContinue(true)) {
            if (listener != null) {
                listener.onBoardChanged();
            }
        }
    }

    /**
     * Each hit raises the counter. The first hit (0 to 1) only plays the smile and fly animation.
     * A counter above 1 collects the tomato and clears the cell. Trace: hit 0 to 1, tickCandles
     * after the move 1 to 2, next hit 2 to 3 collects. Without that hit, the next tick goes from 2
     * to 3 and resets the counter to 0.
     */
    private void growTomato(int r, int c) {
        Cell cell = board.cellAt(r, c);
        cell.counter++;
        c3.b_2 findActor = getBlockAt(r, c, true);
        TomatoActor tomato = null;
        if (findActor instanceof GridCell) {
            c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
            if (child instanceof TomatoActor) {
                tomato = (TomatoActor) child;
            }
        }
        int count = cell.counter;
        if (count > 1) {
            if (listener != null && tomato != null) {
                SoundManager.getInstance().getEffect(SoundEffect.CollectTomato);
                listener.onTomatoCollected(tomato);
            }
            candyLayer.F0(new TimedSprite());
            blockGrid[r][c] = null;
            board.rotate(r, c);
            if (animatingBlocks.contains(findActor)) {
                animatingBlocks.remove(findActor);
            }
            ((GridCell) findActor).playBreak();
            if (board.canContinue(true)) {
                if (listener != null) {
                    listener.onBoardChanged();
                }
            }
        } else if (count == 1) {
            SoundManager.getInstance().getEffect(SoundEffect.FruitBabySmile);
            tomato.playFlyAnimation();
        }
    }

    // highlights a possible match after the player stayed idle
    private void initBoard() {
        // Works only in Wait and when a2.i_2.d.d() is false; otherwise it just zeroes waitTimer.
        // Each block in board.findHint's result gets the ButtonFactory pulse, and clearHint undoes
        // it on the next touch.
        if (!a2.i_2.d.d() && state == BoardState.Wait) {
            GridPositionList hintResults = board.findHint();
            if (!hintResults.isEmpty()) {
                hintCells = hintResults;
                for (int i = 0; i < hintCells.size(); i++) {
                    c3.b_2 findActor = getBlockAt(hintCells.get(i).row, hintCells.get(i).col, true);
                    if (findActor instanceof GridCell) {
                        findActor.j(d3.a_2.E(ButtonFactory.createPulseAction(0.4F, 8), d3.a_2.A(1.0F, 1.0F, 0.1F)));
                    }
                }
            }
            return;
        }
        waitTimer = 0.0;
    }

    /**
     * Even counters can be hit and odd ones cannot; tickFlippers swaps 0 and 1, swaps 2 and 3, and
     * turns 5 into 1. A hit at 2 turns the counter into 5 and only redraws. Any other even value
     * breaks the blocker and clears the cell. A two-stage blocker therefore goes 2, hit to 5, tick
     * to 1, tick to 0, then breaks on the next hit.
     */
    private void hitFlipBlocker(int r, int c) {
        Cell cell = board.cellAt(r, c);
        if (cell.counter % 2 != 0) {
            return;
        }
        c3.b_2 findActor = getBlockAt(r, c, true);
        if (listener != null) {
            SoundManager.getInstance().getEffect(SoundEffect.KillMummy);
            if (findActor instanceof GridCell) {
                c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                if (child instanceof MouseActor) {
                    listener.onMummyKilled(((MouseActor) child).getCurrentMouse());
                }
            }
        }
        if (cell.counter == 2) {
            cell.counter = 5;
            ((GridCell) findActor).addBlockSprite(cell);
        } else {
            AnimatedActor cn = new AnimatedActor(effectCache.get("flipblocker_break"));
            cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
            breakLayer.F0(cn);
            cn.restart();
            candyLayer.F0(new TimedSprite());
            blockGrid[r][c] = null;
            board.rotate(r, c);
            if (animatingBlocks.contains(findActor)) {
                animatingBlocks.remove(findActor);
            }
            ((GridCell) findActor).playBreak();
            if (board.canContinue(true)) {
                if (listener != null) {
                    listener.onBoardChanged();
                }
            }
        }
    }

    // fires every visible special block one after another
    private boolean playHintShine() {
        // Each visible special in view gets a scheduled activation built with delayIndex * 0.2, so
        // the third one found uses 0.4. The runnable checks the cell again, because an earlier
        // blast may already have emptied it. delayIndex also counts specials without an actor.
        boolean find = false;
        int startViewRow = board.viewRow + board.viewSize;
        int delayIndex = 0;
        for (int r = board.viewRow; r < startViewRow; r++) {
            int startViewCol = board.viewCol + board.viewSize;
            for (int c = board.viewCol; c < startViewCol; c++) {
                Cell cell = board.cellAt(r, c);
                if (cell.isBomb() && !cell.hidden) {
                    c3.b_2 findActor = blockGrid[r][c];
                    if (findActor != null) {
                        final int ax = r;
                        final int ay = c;
                        findActor.j(d3.a_2.E(d3.a_2.e(delayIndex * 0.2F), d3.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                if (!board.cellAt(ax, ay).isEmpty()) {
                                    activateCell(ax, ay, false, true, 0, true, true, 0);
                                }
                            }
                        })));
                    }
                    delayIndex++;
                    find = true;
                }
            }
        }
        return find;
    }

    /**
     * Turns the group in matchCells into its result. If the first group cell is not a special, a
     * group under five is cleared cell by cell, and a larger one becomes one special at the
     * touched cell: 5 ThunderH, 6 ThunderV, 7 to 9 Bomb, 10 or more a color pop of the touched
     * fruit. A group that starts with a special counts specials by kind and fires a combo once the
     * slide ends.
     */
    private void resolveMatch() {
        matchHappened = true;
        keyDropCount = 0;
        SoundManager.getInstance().getEffect(SoundEffect.MatchJewels);
        GridPositionList matches = matchCells;
        // The early return comes after matchHappened is set, so even an empty group counts as a
        // move in PrepareWait.
        if (matches.isEmpty() || board.cellAt(selectedCell.row, selectedCell.col) == null) {
            return;
        }
        // mt is only the popup's label type; non-solid types fall back to Type1.
        CellType mt = board.cellAt(selectedCell.row, selectedCell.col).getType();
        if (!Cell.isSolidType(mt)) {
            mt = CellType.Type1;
        }
        if (!board.cellAt(matches.get(0).row, matches.get(0).col).isBomb()) {
            int level = matches.size();
            // shiftCells reads the group cells' fruit types before they are cleared.
            shiftCells(matches);
            if (level >= 5) {
                onLargeMatch(matches);
                if (level >= 10) {
                    CellType popType = CellType.ColorPopType1;
                    // The pop takes the touched fruit's color; Type1 and any other type keep
                    // ColorPopType1. For example, 8 cells make a Bomb and show 8 * 50 = 400
                    // points.
                    switch (board.cellAt(selectedCell.row, selectedCell.col).getType()) {
                        case Type2:
                            popType = CellType.ColorPopType2;
                            break;
                        case Type3:
                            popType = CellType.ColorPopType3;
                            break;
                        case Type4:
                            popType = CellType.ColorPopType4;
                            break;
                        case Type5:
                            popType = CellType.ColorPopType5;
                            break;
                        default:
                            break;
                    }
                    board.cellAt(selectedCell.row, selectedCell.col).setType(popType);
                } else if (level >= 7) {
                    board.cellAt(selectedCell.row, selectedCell.col).setType(CellType.Bomb);
                } else if (level >= 6) {
                    board.cellAt(selectedCell.row, selectedCell.col).setType(CellType.ThunderV);
                } else if (level >= 5) {
                    board.cellAt(selectedCell.row, selectedCell.col).setType(CellType.ThunderH);
                }
            } else {
                // Groups under five: each cell is cleared with moveCandy true, so a special inside
                // the group fires and sets its own score base.
                for (int i = 0; i < matches.size(); i++) {
                    activateCell(matches.get(i).row, matches.get(i).col, false, true, 0, true, true, 0);
                }
            }
            showScorePopup(matches.size() * 50, selectedCell.row, selectedCell.col, mt);
        } else {
            CellType cellType = CellType.sqEmpty;
            int thunderCount = 0;
            int popCount = 0;
            int bombCount = 0;
            // Counts thunders, bombs and pops in the group. cellType ends up as the last cell's
            // type unless the touched cell is a color pop, and it is used as the pop color.
            for (int i = 0; i < matches.size(); i++) {
                cellType = board.cellAt(matches.get(i).row, matches.get(i).col).getType();
                if (cellType != CellType.ThunderH && cellType != CellType.ThunderV) {
                    if (cellType == CellType.Bomb) {
                        bombCount++;
                    } else if (cellType == CellType.ColorPopType1 || cellType == CellType.ColorPopType2
                            || cellType == CellType.ColorPopType3 || cellType == CellType.ColorPopType4
                            || cellType == CellType.ColorPopType5) {
                        popCount++;
                    }
                } else {
                    thunderCount++;
                }
            }
            if (Cell.isColorPop(board.cellAt(selectedCell.row, selectedCell.col).getType())) {
                cellType = board.cellAt(selectedCell.row, selectedCell.col).getType();
            }
            final int pcount = popCount;
            final CellType gd = cellType;
            final int bcount = bombCount;
            final int tcount = thunderCount;
            // combines the matched specials into one combo effect
            animateMatch(matches, new ActionListener() {
                @Override
                public void onAction() {
                    // One hit id covers the whole combo. Two or more pops hit every solid cell in
                    // view. One pop with a bomb or thunder turns that pop's color into bombs or
                    // thunders. Two bombs make a BombBlast, a bomb with thunder makes the
                    // three-line strike, and two thunders fire both lines. Combo branches pass
                    // moveCandy false, so the touched special does not also fire on its own.
                    int uq = uniqueCounter++;
                    if (pcount > 1) {
                        activateCell(selectedCell.row, selectedCell.col, true, false, 0, true, true, uq);
                        popColorBlocks(selectedCell, gd, CellType.ColorPopType1);
                    } else if (pcount == 1) {
                        if (bcount > 0) {
                            activateCell(selectedCell.row, selectedCell.col, true, false, 0, true, true, uq);
                            popColorBlocks(selectedCell, gd, CellType.Bomb);
                        } else if (tcount > 0) {
                            activateCell(selectedCell.row, selectedCell.col, true, false, 0, true, true, uq);
                            popColorBlocks(selectedCell, gd, CellType.ThunderH);
                        } else {
                            activateCell(selectedCell.row, selectedCell.col, true, true, 0, true, true, uq);
                        }
                    } else if (bcount > 1) {
                        activateCell(selectedCell.row, selectedCell.col, true, false, 0, true, true, uq);
                        triggerExplosion(selectedCell, uq);
                    } else if (bcount == 1) {
                        if (tcount > 0) {
                            activateCell(selectedCell.row, selectedCell.col, true, false, 0, true, true, uq);
                            triggerStrike(selectedCell.row, selectedCell.col, uq);
                        } else {
                            activateCell(selectedCell.row, selectedCell.col, true, true, 0, true, true, uq);
                        }
                    } else if (tcount > 1) {
                        activateCell(selectedCell.row, selectedCell.col, true, false, 0, true, true, uq);
                        thunderHorizontal(selectedCell.row, selectedCell.col, uq);
                        thunderVertical(selectedCell.row, selectedCell.col, uq);
                    } else {
                        activateCell(selectedCell.row, selectedCell.col, true, true, 0, true, true, uq);
                    }
                }
            });
            // Score for a special group: 1000 per pop, 700 per bomb, 500 per thunder. One pop and
            // one bomb give 1700.
            showScorePopup(popCount * 1000 + bombCount * 700 + thunderCount * 500, selectedCell.row, selectedCell.col, CellType.Bomb);
            // The other group cells are rotated, their actors removed and their blockGrid entries
            // nulled right away; the sliding is done by the separate copies from animateMatch.
            for (int i = 0; i < matches.size(); i++) {
                if (!matches.get(i).isSamePosition(selectedCell)) {
                    board.rotate(matches.get(i).row, matches.get(i).col);
                    c3.b_2 findActor = getBlockAt(matches.get(i).row, matches.get(i).col, true);
                    if (findActor != null) {
                        findActor.Z();
                    }
                    blockGrid[matches.get(i).row][matches.get(i).col] = null;
                }
            }
        }
    }

    /**
     * Adds one coin to the stored balance and flushes the preferences at once, then shows a coin
     * at the cell's centre whose last runnable removes it.
     */
    private void spawnCoin(int r, int c) {
        final ImageActor coin = new ImageActor(Assets.getMainAtlas().h("coin"));
        coin.k0(1);
        coin.p0(0.4F);
        coin.m0((r + 0.5F) * CELL_SIZE - coin.I() / 2.0F, (board.cols - 1 - c + 0.5F) * CELL_SIZE - coin.x() / 2.0F);
        coin.g0(1.0F, 1.0F, 1.0F, 0.2F);
        breakLayer.F0(coin);
        PrefsStore.addCoins(1);
        PrefsStore.flushPrefs();
        coin.j(d3.a_2.E(d3.a_2.o(d3.a_2.F(d3.a_2.c(0.7F, 0.15F), d3.a_2.e(0.35F), d3.a_2.c(0.0F, 0.2F)),
                d3.a_2.h(0.0F, 140.0F, 0.7F), d3.a_2.A(1.0F, 1.0F, 0.7F)), d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                coin.Z();
            }
        })));
    }

    // pushes the surrounding blocks away from an explosion and shakes the board
    private void explodeAt(GridPosition dd) {
        // (zs, ts) is the blast centre. Every other block in view that is not in candyLayer gets a
        // push along the line from the centre with strength h = 9800 / (1.2 * distance), so nearer
        // blocks are pushed harder. A block 70 away in x gets h ≈ 116.7 and a push of (116.7, 0),
        // followed by a move back to its own cell coordinates.
        float zs = (dd.row + 0.5F) * CELL_SIZE;
        float ts = (board.cols - 1 - dd.col + 0.5F) * CELL_SIZE;
        int startRow = board.viewRow;
        int size = board.viewSize;
        int endRow = startRow + size - 1;
        int startCol = board.viewCol;
        int endCol = size + startCol - 1;
        for (int l = startRow; l <= endRow; l++) {
            for (int m = startCol; m <= endCol; m++) {
                if (board.inView(l, m)) {
                    c3.b_2 gro = blockGrid[l][m];
                    if (gro != null && (dd.row != l || dd.col != m) && gro.B() != candyLayer) {
                        float fl = l;
                        float p0 = (fl + 0.5F) * CELL_SIZE - zs;
                        float p1 = (board.cols - 1 - m + 0.5F) * CELL_SIZE - ts;
                        float p2 = (float) Math.sqrt(p0 * p0 + p1 * p1);
                        float h = 9800.0F / (1.2F * p2);
                        new GridPosition(l, m);
                        blockGrid[l][m].j(d3.a_2.G(d3.a_2.i(p0 * h / p2, h * p1 / p2, 0.3F, x2.f_2.F), d3.a_2.e(0.15F),
                                d3.a_2.l(fl * CELL_SIZE, (board.cols - 1 - m) * CELL_SIZE, 0.3F, x2.f_2.E), d3.a_2.w(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                })));
                    }
                }
            }
        }
        // The shake starts 4 left of originX, and its runnable restores (originX, originY), so
        // both must hold the resting position.
        m0(originX - 4.0F, originY);
        j(d3.a_2.E(d3.a_2.q(8, d3.a_2.E(d3.a_2.h(8.0F, 0.0F, 0.035F), d3.a_2.h(-8.0F, 0.0F, 0.035F))),
                d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        m0(originX, originY);
                    }
                })));
    }

    /**
     * A nonzero counter means the onion has not been hit yet. The first hit sets it to 0 and shows
     * the onion talking; later hits return at once. When every cell in onionCells has reached 0,
     * the whole group breaks: pieces with an actor get break effects built with 0.1 steps, and
     * every piece is rotated in the Board straight away, before its effect runs.
     */
    private void breakOnion(int r, int c) {
        Cell cell = board.cellAt(r, c);
        if (cell.counter == 0) {
            return;
        }
        int delayIndex = 0;
        cell.counter = 0;
        c3.b_2 findActor = getBlockAt(r, c, true);
        if (findActor instanceof GridCell) {
            c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
            if (child instanceof OnionGround) {
                if (listener != null) {
                    listener.onOnionSaying(((OnionGround) child).getGroundSpine());
                    SoundManager.getInstance().getEffect(SoundEffect.OnionSaying);
                }
            }
        }
        List<GridPosition> onionCells = cell.onionCells;
        if (onionCells != null) {
            boolean breakable = true;
            for (GridPosition gridPosition : onionCells) {
                if (board.cellAt(gridPosition.row, gridPosition.col).counter != 0) {
                    breakable = false;
                    break;
                }
            }
            if (breakable) {
                SoundManager.getInstance().getEffect(SoundEffect.BreakBoxWood);
                for (final GridPosition piece : cell.onionCells) {
                    GridCell pieceActor = blockGrid[piece.row][piece.col];
                    if (pieceActor != null) {
                        delayIndex++;
                        candyLayer.F0(pieceActor);
                        blockGrid[piece.row][piece.col].j(d3.a_2.E(d3.a_2.e(delayIndex * 0.1F), d3.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                AnimatedActor cn = new AnimatedActor(effectCache.get("onion_break"));
                                cn.m0((piece.row + 0.5F) * CELL_SIZE, (board.cols - 1 - piece.col + 0.5F) * CELL_SIZE);
                                breakLayer.F0(cn);
                                cn.restart();
                                if (animatingBlocks.contains(blockGrid[piece.row][piece.col])) {
                                    animatingBlocks.remove(blockGrid[piece.row][piece.col]);
                                }
                                blockGrid[piece.row][piece.col].playBreak();
                                blockGrid[piece.row][piece.col] = null;
                            }
                        })));
                    }
                    board.rotate(piece.row, piece.col);
                }
                SoundManager.getInstance().getEffect(SoundEffect.BreakBoxWood);
            }
            if (board.canContinue(true)) {
                if (listener != null) {
                    listener.onBoardChanged();
                }
            }
        }
    }

    /**
     * Main entry point for hitting a cell. One layer comes off per hit, in this order: ice, lock,
     * chain counter, cage; only a bare cell is cleared. matched marks a hit from a match or blast:
     * it suppresses neighbour hits and lets a repeat hit through when nuc is new. moveCandy lets a
     * special fire. fuseLock together with addToLayer plays the break effect, and addToLayer alone
     * breaks the actor and clears blockGrid.
     */
    private void activateCell(int r, int c, boolean matched, boolean moveCandy, int scoreBase, boolean fuseLock, boolean addToLayer, int nuc) {
        if (!board.inView(r, c)) {
            return;
        }
        Cell cell = board.cellAt(r, c);
        c3.b_2 gameActor = blockGrid[r][c];
        // A block that is still in candyLayer, such as the touched cell of a large match, is first
        // put back into blockLayer order.
        if (gameActor != null && gameActor.B() == candyLayer) {
            insertIntoLayer(blockGrid[r][c], new GridPosition(r, c));
        }
        if (cell.iceHp > 0) {
            breakIceAt(r, c, false);
        } else if (cell.lockHp > 0) {
            breakChain(r, c);
        } else if (cell.chainHp > 0) {
            // A chain counter is skipped once hit, unless this is a matched hit carrying an id the
            // cell has not seen. Each accepted hit harvests 5.
            if (!cell.hit || matched && !cell.hitIds.contains(nuc)) {
                cell.hit = true;
                cell.hitIds.add(Integer.valueOf(nuc));
                harvestAt(r, c, 5);
            }
        } else if (cell.cageHp > 0) {
            // Lockers that hold fruit pass their last stored fruit as the type, so breakCage's
            // own-fruit check accepts the hit.
            CellType g = CellType.sqEmpty;
            if ((cell.isType(CellType.BigSLocker) || cell.isType(CellType.ColorLocker)) && cell.lockerContents.size() > 0) {
                g = cell.lockerContents.get(cell.lockerContents.size() - 1);
            }
            breakCage(g, r, c, matched, nuc);
        } else if (!Cell.isSolidType(cell.getType()) && !cell.isBomb()) {
            if (cell.isEmpty() && cell.soilHp > 0) {
                breakSoil(r, c);
            } else if (cell.isType(CellType.Child)) {
                CellType gt = CellType.sqEmpty;
                Cell groundCell = board.cellAt(cell.parent.row, cell.parent.col);
                if (!groundCell.isType(CellType.BigSLocker) && !groundCell.isType(CellType.ColorLocker)) {
                    if (groundCell.isType(CellType.monster2x2) || groundCell.isType(CellType.aqua) || groundCell.isType(CellType.Boat)) {
                        if (!groundCell.hit || matched && !groundCell.hitIds.contains(nuc)) {
                            groundCell.hit = true;
                            groundCell.hitIds.add(Integer.valueOf(nuc));
                            harvestAt(cell.parent.row, cell.parent.col, 5);
                        }
                        return;
                    }
                    if (groundCell.isType(CellType.Power2x2)) {
                        if (groundCell.iceHp > 0) {
                            breakIceAt(cell.parent.row, cell.parent.col, false);
                        } else {
                            groundCell.pendingPower = true;
                        }
                        return;
                    }
                } else {
                    gt = board.cellAt(cell.parent.row, cell.parent.col).lockerContents.get(0);
                }
                breakCage(gt, cell.parent.row, cell.parent.col, matched, nuc);
            } else if (cell.isType(CellType.LockerU)) {
                collectKey(r, c);
            } else if (cell.isType(CellType.FlipOn)) {
                hitFlipBlocker(r, c);
            } else if (cell.isType(CellType.Spider)) {
                killSpider(r, c);
            } else if (cell.isType(CellType.onion)) {
                breakOnion(r, c);
            } else if (cell.isType(CellType.Power2x2)) {
                if (cell.iceHp > 0) {
                    breakIceAt(r, c, false);
                } else {
                    cell.pendingPower = true;
                }
            } else if (cell.isType(CellType.candle)) {
                growTomato(r, c);
            } else if (cell.isHole()) {
                spawnCoin(r, c);
            }
        } else {
            breakSoil(r, c);
            // A special fires only when moveCandy is set, and then replaces the caller's score
            // base: 500 for thunder, 700 for a bomb, 1000 for a color pop. Each firing takes a
            // fresh id, so its own blast can hit cells the caller's wave already hit.
            if (cell.isBomb() && moveCandy) {
                if (cell.isType(CellType.ThunderH)) {
                    thunderHorizontal(r, c, uniqueCounter++);
                    scoreBase = 500;
                } else if (!cell.isType(CellType.ThunderV)) {
                    if (cell.isType(CellType.Bomb)) {
                        triggerBomb(new GridPosition(r, c), uniqueCounter++);
                        scoreBase = 700;
                    } else if (cell.isType(CellType.ColorPopType1)) {
                        popColorBlocks(new GridPosition(r, c), cell.getType(), CellType.Type1);
                        scoreBase = 1000;
                    } else if (cell.isType(CellType.ColorPopType2)) {
                        popColorBlocks(new GridPosition(r, c), cell.getType(), CellType.Type2);
                        scoreBase = 1000;
                    } else if (cell.isType(CellType.ColorPopType3)) {
                        popColorBlocks(new GridPosition(r, c), cell.getType(), CellType.Type3);
                        scoreBase = 1000;
                    } else if (cell.isType(CellType.ColorPopType4)) {
                        popColorBlocks(new GridPosition(r, c), cell.getType(), CellType.Type4);
                        scoreBase = 1000;
                    } else if (cell.isType(CellType.ColorPopType5)) {
                        popColorBlocks(new GridPosition(r, c), cell.getType(), CellType.Type5);
                        scoreBase = 1000;
                    }
                } else {
                    thunderVertical(r, c, uniqueCounter++);
                    scoreBase = 500;
                }
            }
            c3.b_2 findActor = getBlockAt(r, c, true);
            if (findActor instanceof GridCell) {
                // A fruit still needed by a jewel goal is handed to the listener (with the X2
                // layer flag) instead of getting the break effect.
                int idx = board.goals.jewelTypes.indexOf(cell.getType());
                if (idx >= 0 && board.goals.jewelCollected.get(idx).intValue() < board.goals.jewelTargets.get(idx).intValue()) {
                    if (listener != null) {
                        SoundManager.getInstance().getEffect(SoundEffect.GetJewelMission);
                        listener.onJewelMission(findActor, cell.getType(), cell.layer == CellEffect.X2);
                    }
                } else if (fuseLock && addToLayer) {
                    if (!cell.isBomb()) {
                        // The effect key is the type name plus x2.g_2.n(1, 3) plus _dis, loaded on
                        // first use.
                        AnimatedActor cn = new AnimatedActor(loadEffect(cell.getType().toString() + x2.g_2.n(1, 3) + "_dis"));
                        cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                        breakLayer.F0(cn);
                        cn.restart();
                    }
                    candyLayer.F0(new TimedSprite());
                }
                if (addToLayer) {
                    if (animatingBlocks.contains(findActor)) {
                        animatingBlocks.remove(findActor);
                    }
                    ((GridCell) findActor).playBreak();
                }
            }
            // sqEmpty cells are not scored, do not hit neighbours and are not rotated. Points are
            // scoreBase * comboMultiplier * scoreBoost, for example 50 * 1 * 2 = 100.
            if (!cell.isType(CellType.sqEmpty)) {
                if (scoreBase > 0) {
                    showScorePopup(scoreBase * comboMultiplier * scoreBoost, r, c, cell.getType());
                }
                // Lone hits, such as boosters or the other cells of a large match, also hit the
                // four neighbours; cells hit by a match wave or blast do not.
                if (!matched) {
                    triggerNeighbours(r, c);
                }
                board.rotate(r, c);
            }
            if (addToLayer) {
                blockGrid[r][c] = null;
            }
        }
    }

    /**
     * Applies the chosen booster at gridPosition. The Board is reset first, and every kind except
     * Special drops the state to None. Hammer, Boom, both thunders and Nova hit the cell itself
     * with 50 points under one hit id. Special clears every cell in view of the touched type
     * through explodeGroup. At the end, toxic spread and skeleton counters are set to 1, the board
     * enters Effect and any tutorial step closes.
     */
    private void useBooster(GridPosition gridPosition, PowerUpType boosterSelected) {
        board.reset();
        if (boosterSelected != PowerUpType.Special) {
            stateTimer = 0.0;
            state = BoardState.None;
        }
        Cell cell = board.cellAt(gridPosition.row, gridPosition.col);
        CellType retainType = CellType.Type1;
        if (cell != null && Cell.isSolidType(cell.getType())) {
            cell.getType();
        }
        int uq = uniqueCounter;
        uniqueCounter = uq + 1;
        if (boosterSelected == PowerUpType.Hammer) {
            activateCell(gridPosition.row, gridPosition.col, false, true, 50, true, true, uq);
            SoundManager.getInstance().getEffect(SoundEffect.Hammer);
        } else if (boosterSelected == PowerUpType.Boom) {
            triggerBomb(gridPosition, uq);
            activateCell(gridPosition.row, gridPosition.col, false, true, 50, true, true, uq);
        } else if (boosterSelected == PowerUpType.ThunderH) {
            activateCell(gridPosition.row, gridPosition.col, false, true, 50, true, true, uq);
            thunderHorizontal(gridPosition.row, gridPosition.col, uq);
        } else if (boosterSelected == PowerUpType.ThunderV) {
            // Rounds the column down to a multiple of viewSize (viewSize 9, col 13 gives 9),
            // changing the caller's GridPosition as well.
            int rc = board.viewSize;
            gridPosition.col = gridPosition.col / rc * rc;
            activateCell(gridPosition.row, gridPosition.col, false, true, 50, true, true, uq);
            thunderVertical(gridPosition.row, gridPosition.col, uq);
        } else if (boosterSelected == PowerUpType.Special) {
            CellType qz = board.cellAt(gridPosition.row, gridPosition.col).getType();
            SoundManager.getInstance().getEffect(SoundEffect.ColorPop);
            GridPositionList matches = new GridPositionList();
            int startViewRow = board.viewRow + board.viewSize;
            for (int r = board.viewRow; r < startViewRow; r++) {
                int startViewCol = board.viewCol + board.viewSize;
                for (int c = board.viewCol; c < startViewCol; c++) {
                    if (board.cellAt(r, c).isType(qz)) {
                        matches.add(new GridPosition(r, c));
                    }
                }
            }
            explodeGroup(gridPosition, qz, CellType.sqEmpty, matches);
        } else if (boosterSelected == PowerUpType.Nova) {
            activateCell(gridPosition.row, gridPosition.col, false, true, 50, true, true, uq);
        }
        toxicPending = 1;
        skeletonHits = 1;
        stateTimer = 0.0;
        state = BoardState.Effect;
        advanceFruitStep();
    }

    // turns up to three random blocks into specials
    private void randomSpecialStep() {
        // Converts up to three targets per call while randomSpecialCount stays above zero, each
        // picked from randomTargets and removed from it, so the list needs an entry for every
        // pick. The listener callback does the change: the cell becomes ThunderH, ThunderV or Bomb
        // depending on x2.g_2.n(1, 3), its sprite is rebuilt, and it pulses.
        SoundManager.getInstance().getEffect(SoundEffect.MoveRemain);
        for (int k = 0; randomSpecialCount > 0 && k < 3; k++) {
            int index = x2.g_2.n(0, randomTargets.size() - 1);
            final GridPosition cq = randomTargets.get(index);
            randomTargets.remove(index);
            final c3.b_2 findActor = getBlockAt(cq.row, cq.col, true);
            if (findActor != null && candyLayer != null) {
                if (listener != null) {
                    listener.onRandomSpecial(findActor, new ActionListener() {
                        @Override
                        public void onAction() {
                            int roll = x2.g_2.n(1, 3);
                            if (roll == 1) {
                                board.cellAt(cq.row, cq.col).setType(CellType.ThunderH);
                            } else if (roll == 2) {
                                board.cellAt(cq.row, cq.col).setType(CellType.ThunderV);
                            } else {
                                board.cellAt(cq.row, cq.col).setType(CellType.Bomb);
                            }
                            GridCell gridCell = (GridCell) findActor;
                            gridCell.addBlockSprite(board.cellAt(cq.row, cq.col));
                            x2.f_2 interpolation = x2.f_2.x;
                            gridCell.j(d3.a_2.F(d3.a_2.y(0.25F, 0.25F, 0.1F, interpolation), d3.a_2.e(0.1F),
                                    d3.a_2.y(-0.25F, -0.25F, 0.05F, interpolation)));
                            // When the callback finds the count at zero while still in
                            // RandomSpecial, it arms autoActivatePending and returns to AutoMove
                            // with a timer of -1.0, so the new specials are fired.
                            if (randomSpecialCount == 0 && state == BoardState.RandomSpecial) {
                                stateTimer = -1.0;
                                autoActivatePending = true;
                                if (state != BoardState.Finish) {
                                    state = BoardState.AutoMove;
                                }
                            }
                        }
                    });
                }
            }
            if (listener != null) {
                listener.setBusy(false);
            }
            randomSpecialCount--;
        }
    }

    /**
     * Each block in view gets a small back-and-forth nudge of 3 units chosen by x2.g_2.o(): -3 or
     * +3 on x, or -3 or +3 on y.
     */
    private void wobbleBlocks() {
        int startViewRow = board.viewRow + board.viewSize;
        for (int r = board.viewRow; r < startViewRow; r++) {
            int startViewCol = board.viewCol + board.viewSize;
            for (int c = board.viewCol; c < startViewCol; c++) {
                if (blockGrid[r][c] != null) {
                    boolean horizontal = x2.g_2.o();
                    float sx = -3.0F;
                    float sy = 0.0F;
                    if (horizontal) {
                        if (!x2.g_2.o()) {
                            sx = 3.0F;
                        }
                    } else {
                        sx = 0.0F;
                        if (x2.g_2.o()) {
                            sy = -3.0F;
                        } else {
                            sy = 3.0F;
                        }
                    }
                    blockGrid[r][c].j(d3.a_2.E(d3.a_2.h(sx, sy, 0.035F), d3.a_2.h(-sx, -sy, 0.035F)));
                }
            }
        }
    }

    // swaps fruits randomly until the board has a possible move, 40 attempts at most
    private boolean shuffleBoard() {
        // (fx, fy) is the view centre. With cols 9, viewRow 0, viewCol 0 and viewSize 9, both are
        // 4 * 70 = 280. Visible solid blocks are animated toward it and kept in animatingBlocks
        // until their sequence ends. Candidates are stored as cols * r + c and decoded with / and
        // %: with cols 9, cell (2, 4) becomes 22, which decodes to row 2, col 4.
        int viewSize = board.viewSize;
        final float fx = (board.viewRow + (viewSize - 1)) / 2.0F * CELL_SIZE;
        final float fy = (board.cols - 1 - (board.viewCol + (viewSize - 1)) / 2.0F) * CELL_SIZE;
        ArrayList<Integer> candidate = new ArrayList<>();
        int startViewRow = board.viewRow + board.viewSize;
        for (int r = board.viewRow; r < startViewRow; r++) {
            int startViewCol = board.viewCol + board.viewSize;
            for (int c = board.viewCol; c < startViewCol; c++) {
                Cell cell = board.cellAt(r, c);
                if (Cell.isSolidType(cell.getType()) && !cell.hidden) {
                    candidate.add(Integer.valueOf(board.cols * r + c));
                    c3.b_2 findActor = getBlockAt(r, c, true);
                    if (findActor != null) {
                        animatingBlocks.add(findActor);
                        float nv = x2.g_2.l(0.0F, 35.0F);
                        float nv2 = x2.g_2.l(0.0F, 35.0F);
                        final GridCell gro = (GridCell) findActor;
                        gro.j(d3.a_2.H(d3.a_2.k(fx, fy, 0.3F), d3.a_2.h(-nv, -nv2, 0.05F),
                                d3.a_2.q(4,
                                        d3.a_2.E(d3.a_2.h(nv * 2.0F, nv2 * 2.0F, 0.1F), d3.a_2.h(nv * -2.0F, -2.0F * nv2, 0.1F))),
                                d3.a_2.h(nv, nv2, 0.05F), d3.a_2.w(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatingBlocks.remove(gro);
                                    }
                                })));
                    }
                }
            }
        }
        // Each attempt swaps every candidate with a random partner, in the Board and in blockGrid
        // together, so actors stay with their cells. After 40 attempts without markGroups
        // succeeding it returns false and leaves the last shuffled order in place.
        int attempts = 0;
        do {
            int size = candidate.size();
            for (int i = 0; i < size; i++) {
                int ind = x2.g_2.n(0, size - 1);
                if (i != ind) {
                    int r1 = candidate.get(i).intValue() / board.cols;
                    int c1 = candidate.get(i).intValue() % board.cols;
                    int r2 = candidate.get(ind).intValue() / board.cols;
                    int c2 = candidate.get(ind).intValue() % board.cols;
                    board.cellAt(r1, c1).swapWith(board.cellAt(r2, c2));
                    GridCell gameActor = blockGrid[r1][c1];
                    blockGrid[r1][c1] = blockGrid[r2][c2];
                    blockGrid[r2][c2] = gameActor;
                }
            }
            if (++attempts == 40) {
                return false;
            }
        } while (!board.markGroups());
        return true;
    }

    /**
     * After a move, every candle whose counter is above zero counts up, and is reset to 0 once it
     * passes 2, showing the first candle again. Skipped once the candle goal is met.
     */
    private void tickCandles() {
        Mission goals = board.goals;
        if (goals.candlesLit >= goals.candleTarget) {
            return;
        }
        int endCol = board.viewCol + board.viewSize;
        for (int c = board.viewCol; c < endCol; c++) {
            int endRow = board.viewRow + board.viewSize;
            for (int r = board.viewRow; r < endRow; r++) {
                Cell cell = board.cellAt(r, c);
                if (cell.isType(CellType.candle)) {
                    int count = cell.counter;
                    if (count > 0) {
                        count++;
                        cell.counter = count;
                        if (count > 2) {
                            cell.counter = 0;
                            c3.b_2 findActor = getBlockAt(r, c, true);
                            if (findActor instanceof GridCell) {
                                c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                                if (child instanceof TomatoActor) {
                                    ((TomatoActor) child).showFirstCandle();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After a shuffle, each visible solid block in view is given to candyLayer and moved in 0.3 to
     * its new cell's coordinates; its runnable then re-inserts it into blockLayer order. Columns
     * are walked from high to low in each row.
     */
    private void refreshBoardAnimation() {
        int startViewRow = board.viewRow + board.viewSize;
        for (int r = board.viewRow; r < startViewRow; r++) {
            for (int c = board.viewCol + board.viewSize - 1; c >= board.viewCol; c--) {
                Cell cell = board.cellAt(r, c);
                if (Cell.isSolidType(cell.getType()) && !cell.hidden) {
                    c3.b_2 findActor = getBlockAt(r, c, true);
                    if (findActor != null) {
                        float targetYs = (board.cols - 1 - c) * CELL_SIZE;
                        final GridCell gro = (GridCell) findActor;
                        candyLayer.F0(gro);
                        final int r0 = r;
                        final int c0 = c;
                        gro.j(d3.a_2.E(d3.a_2.l(r * CELL_SIZE, targetYs, 0.3F, x2.f_2.a), d3.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                insertIntoLayer(gro, new GridPosition(r0, c0));
                            }
                        })));
                    }
                }
            }
        }
    }

    /**
     * Switches each FlipOn blocker once per move: 0 and 1 swap, 2 and 3 swap, and 5 (set by
     * hitFlipBlocker) becomes 1. Because odd counters refuse hits, a blocker alternates between
     * hittable and closed. Other values, such as 4, are not changed but are still redrawn.
     */
    private void tickFlippers() {
        Mission goals = board.goals;
        if (goals.flipsDone >= goals.flipTarget) {
            return;
        }
        int endCol = board.viewCol + board.viewSize;
        for (int c = board.viewCol; c < endCol; c++) {
            int endRow = board.viewRow + board.viewSize;
            for (int r = board.viewRow; r < endRow; r++) {
                Cell cell = board.cellAt(r, c);
                boolean changed = false;
                if (cell.isType(CellType.FlipOn)) {
                    int count = cell.counter;
                    if (count == 0) {
                        cell.counter = 1;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorClose);
                    } else if (count == 1) {
                        cell.counter = 0;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorOpen);
                    } else if (count == 2) {
                        cell.counter = 3;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorClose);
                    } else if (count == 3) {
                        cell.counter = 2;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorOpen);
                    } else if (count == 5) {
                        cell.counter = 1;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorClose);
                    }
                    changed = true;
                }
                if (changed) {
                    c3.b_2 findActor = getBlockAt(r, c, true);
                    if (findActor != null) {
                        ((GridCell) findActor).addBlockSprite(cell);
                    }
                }
            }
        }
    }

    /**
     * Moves each gecko's targetType to Cell.nextType after a move; breakCage then only accepts
     * hits carrying that fruit or sqEmpty.
     */
    private void tickGeckos() {
        Mission goals = board.goals;
        if (goals.geckosDone >= goals.geckoTarget) {
            return;
        }
        int endCol = board.viewCol + board.viewSize;
        for (int c = board.viewCol; c < endCol; c++) {
            int endRow = board.viewRow + board.viewSize;
            for (int r = board.viewRow; r < endRow; r++) {
                Cell cell = board.cellAt(r, c);
                if (cell.isType(CellType.gecko)) {
                    cell.targetType = Cell.nextType(cell.targetType);
                    c3.b_2 findActor = getBlockAt(r, c, true);
                    if (findActor instanceof GridCell) {
                        c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                        if (child instanceof GeckoActor) {
                            ((GeckoActor) child).switchGecko(cell);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts each spider down once per move and wraps it to 2 after it passes zero, so counters
     * cycle 2, 1, 0, 2. killSpider only works at 0, so a spider can be killed on one move out of
     * three.
     */
    private void tickSpiders() {
        Mission goals = board.goals;
        if (goals.spidersDone >= goals.spiderTarget) {
            return;
        }
        int endCol = board.viewCol + board.viewSize;
        for (int c = board.viewCol; c < endCol; c++) {
            int endRow = board.viewRow + board.viewSize;
            for (int r = board.viewRow; r < endRow; r++) {
                Cell cell = board.cellAt(r, c);
                boolean flag;
                if (cell.isType(CellType.Spider)) {
                    if (--cell.counter == 0) {
                        SoundManager.getInstance().getEffect(SoundEffect.DoorOpen);
                    } else {
                        SoundManager.getInstance().getEffect(SoundEffect.DoorClose);
                    }
                    if (cell.counter < 0) {
                        cell.counter = 2;
                    }
                    flag = true;
                } else {
                    flag = false;
                }
                if (flag) {
                    c3.b_2 findActor = getBlockAt(r, c, true);
                    if (findActor != null) {
                        ((GridCell) findActor).addBlockSprite(cell);
                    }
                }
            }
        }
    }

    // scrolls the board to the next view of a multi-view level
    private void moveToNextView() {
        // With more than one view it builds one move per view from the current index toward an
        // end: from index 0 forward through all later views, from any other index back to 0. The
        // runnable then sets viewIndex to the other end and copies that view's row and col.
        // Example target: view (0, 0) with cols 18 and viewSize 9 gives x = 2 and y = 2 - 9 * 70 -
        // 2 = -630.
        userStopRequested = false;
        int step = 1;
        toxicPending = 1;
        skeletonHits = 0;
        if (board.views.size() > 1) {
            d3.g_2 moves = new d3.o_2();
            int index = board.viewIndex;
            if (index != 0) {
                step = -1;
            }
            while (true) {
                index += step;
                if (index < 0 || index >= board.views.size()) {
                    break;
                }
                GridPosition view = board.views.get(index);
                int viewX = view.row;
                float x = 2.0F - viewX * CELL_SIZE;
                if (viewX != 0) {
                    x -= 2.0F;
                }
                int marginX = board.marginX;
                if (marginX != 0) {
                    x += marginX * CELL_SIZE / 2.0F;
                }
                int cols = board.cols;
                int size = board.viewSize;
                int viewY = view.col;
                float y = 2.0F - (cols - size - viewY) * CELL_SIZE;
                if (viewY == 0 && cols > size) {
                    y -= 2.0F;
                }
                moves.h(d3.a_2.k(x, y, 1.5F));
            }
            n();
            j(d3.a_2.F(d3.a_2.e(0.3F), moves, d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    board.viewIndex = board.viewIndex == 0 ? board.views.size() - 1 : 0;
                    board.viewCol = board.views.get(board.viewIndex).col;
                    board.viewRow = board.views.get(board.viewIndex).row;
                    boardShifted = true;
                    state = BoardState.CheckBoard;
                    originX = J();
                    originY = L();
                    arrowTimer = 1.0;
                }
            })));
            return;
        }
        // Both paths end in CheckBoard with boardShifted set, so the next PrepareWait calls
        // onBoardReady.
        boardShifted = true;
        state = BoardState.CheckBoard;
        originX = J();
        originY = L();
        arrowTimer = 1.0;
    }

    // sends feeding effects from the matched cells to neighbouring monsters
    private void shiftCells(GridPositionList matches) {
        // For each group cell, each of its four neighbours is checked; a Child is replaced by its
        // parent when that parent has a chain counter. A neighbour with chainHp left and no hit
        // yet is fed if it is a monster, aqua, a boat, or has the group's fruit type. It is then
        // marked hit and receives one flyer from every group cell, each harvesting 1, so a group
        // of 4 takes 4 points.
        int delayIndex = 0;
        chainFreed = false;
        Iterator<GridPosition> iterator = matches.iterator();
        int fedCount = 0;
        while (iterator.hasNext()) {
            GridPosition gridPosition = iterator.next();
            int k = 0;
            while (k < 4) {
                int tr = gridPosition.row + dxOffsets[k];
                int tc = gridPosition.col + dyOffsets[k];
                if (board.inView(tr, tc)) {
                    Cell cell = board.cellAt(tr, tc);
                    if (cell.isType(CellType.Child)) {
                        if (board.cellAt(cell.parent.row, cell.parent.col).chainHp > 0) {
                            tr = cell.parent.row;
                            tc = cell.parent.col;
                            cell = board.cellAt(tr, tc);
                        }
                    }
                    if (cell.chainHp > 0 && !cell.hit) {
                        boolean aqua = cell.isType(CellType.aqua);
                        boolean boat = cell.isType(CellType.Boat);
                        if (cell.isMonster() || boat || aqua || board.cellAt(gridPosition.row, gridPosition.col).isType(cell.getType())) {
                            fedCount++;
                            cell.hit = true;
                            float tx = (tr + 0.5F) * CELL_SIZE;
                            float ty = (board.cols - 1 - tc + 0.5F) * CELL_SIZE;
                            for (GridPosition from : matches) {
                                String region = aqua ? "effect_aqua" : boat ? "effect_cow" : "effect_monster_Type1";
                                final ImageActor flyer = new ImageActor(Assets.getEffectAtlas().h(region));
                                flyer.k0(2);
                                if (aqua) {
                                    flyer.k0(1);
                                    flyer.p0(0.7F);
                                } else if (boat) {
                                    flyer.k0(1);
                                    flyer.p0(0.58F);
                                } else {
                                    flyer.p0(0.5F);
                                }
                                flyer.m0((from.row + 0.5F) * CELL_SIZE - flyer.I() / 2.0F,
                                        (board.cols - 1 - from.col + 0.5F) * CELL_SIZE - flyer.x() + 20.0F);
                                float fx = (from.row + 0.5F) * CELL_SIZE;
                                float fy = (board.cols - 1 - from.col + 0.5F) * CELL_SIZE;
                                float dx = fx - tx;
                                float dy = fy - ty;
                                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                final int targetRow = tr;
                                final int targetCol = tc;
                                // Angle of the line from target to source, minus 90 degrees, kept
                                // in 0 to 360. A source 70 to the right gives atan2(0, 70) = 0, so
                                // -90 becomes 270.
                                float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - 1.5707963267948966);
                                if (angle < 0.0F) {
                                    angle += 360.0F;
                                }
                                breakLayer.F0(flyer);
                                animatingBlocks.add(flyer);
                                if (aqua) {
                                    flyer.j(d3.a_2.g(d3.a_2.n(d3.a_2.r(360.0F, 1.5F),
                                            d3.a_2.E(d3.a_2.A(0.7F, 0.75F, 0.1F), d3.a_2.A(0.75F, 0.7F, 0.1F)))));
                                } else {
                                    flyer.j(d3.a_2.g(d3.a_2.m(d3.a_2.G(d3.a_2.b(0.6F), d3.a_2.e(0.05F), d3.a_2.b(1.0F),
                                            d3.a_2.e(0.05F)))));
                                }
                                d3.g_2 act = new d3.o_2();
                                if (aqua) {
                                    // The first leg is offset by fedCount * 40 + 50 on y, so the
                                    // first fed neighbour uses 90 and the second 130.
                                    act.h(d3.a_2.h(0.0F, fedCount * 40 + 50, 0.4F));
                                    act.h(d3.a_2.e(delayIndex * 0.07F));
                                    float ex = tx - flyer.I() / 2.0F + 35.0F;
                                    float ey = ty - flyer.x() / 2.0F + 35.0F;
                                    // Travel time is 0.13 per 70 units of distance (0.19 for
                                    // boats), so a source 140 away takes 0.26.
                                    float time = distance * 0.13F / 70.0F;
                                    act.h(d3.a_2.o(d3.a_2.k(ex, ey, time), d3.a_2.A(0.5F, 0.5F, time),
                                            d3.a_2.c(0.7F, time)));
                                } else {
                                    act.h(d3.a_2.h(0.0F, fedCount * 40 + 50, 0.4F));
                                    float ex;
                                    float height;
                                    if (!boat) {
                                        act.h(d3.a_2.u(angle + 180.0F, 0.3F));
                                        ex = tx - flyer.I() / 2.0F;
                                        height = flyer.x();
                                    } else {
                                        ex = tx - flyer.I() / 2.0F;
                                        height = flyer.x() / 2.0F;
                                    }
                                    float ey = ty - height;
                                    act.h(d3.a_2.e(delayIndex * 0.07F));
                                    if (!boat) {
                                        act.h(d3.a_2.k(ex, ey, distance * 0.13F / 70.0F));
                                    } else {
                                        act.h(d3.a_2.k(ex, ey, distance * 0.19F / 70.0F));
                                    }
                                }
                                act.h(d3.a_2.w(new Runnable() {
                                    @Override
                                    public void run() {
                                        // chainFreed tells Fall to run another gravity pass when
                                        // this arrival emptied the counter.
                                        boolean hadChain = board.cellAt(targetRow, targetCol).chainHp > 0;
                                        harvestAt(targetRow, targetCol, 1);
                                        if (hadChain && board.cellAt(targetRow, targetCol).chainHp <= 0) {
                                            chainFreed = true;
                                        }
                                    }
                                }));
                                if (!aqua) {
                                    if (boat) {
                                        act.h(d3.a_2.c(0.0F, 0.2F));
                                    } else {
                                        act.h(d3.a_2.n(d3.a_2.A(6.0F, 6.0F, 0.2F), d3.a_2.c(0.0F, 0.2F)));
                                    }
                                }
                                act.h(d3.a_2.w(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatingBlocks.remove(flyer);
                                        flyer.Z();
                                    }
                                }));
                                flyer.j(act);
                                delayIndex++;
                            }
                        }
                    }
                }
                k++;
                // delayIndex restarts for each neighbour, so the 0.07 stagger only spaces flyers
                // heading for the same target.
                delayIndex = 0;
            }
        }
    }

    /**
     * Outside the grid nothing is playable; inside, only a Hole that is also hidden is not
     * playable.
     */
    private boolean isPlayable(int r, int c) {
        if (r < 0 || r >= board.rows || c < 0 || c >= board.cols) {
            return false;
        }
        return !board.cellAt(r, c).isType(CellType.Hole) || !board.cellAt(r, c).hidden;
    }

    // runs an arrow along every fall path
    private void playPathArrows() {
        // Each path in board.level.paths gets one arrow, starting at its spawn point if one is
        // set, otherwise at its first cell. board.spawnPoints needs an entry for every path index.
        // For each next cell the arrow turns toward the step (180 when the column falls, -90 or 90
        // when the row falls or rises, 0 otherwise) and moves 0.17 per square. A row of -1 marks a
        // gap: the next real cell is reached without the timed move.
        int size = board.level.paths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<GridPosition> path = board.level.paths.get(i);
            d3.g_2 act = new d3.o_2();
            act.h(d3.a_2.c(1.0F, 0.2F));
            int prevRow;
            int prevCol;
            if (board.spawnPoints.get(i) != null) {
                prevRow = board.spawnPoints.get(i).row;
                prevCol = board.spawnPoints.get(i).col;
            } else {
                prevRow = path.get(0).row;
                prevCol = path.get(0).col;
            }
            final ImageActor arrow = new ImageActor(Assets.getBorderAtlas().h("arrow"));
            arrow.t0(c3.i_2.disabled);
            arrow.g0(1.0F, 1.0F, 1.0F, 0.0F);
            arrow.j0(arrow.I() / 2.0F, arrow.I() / 2.0F);
            arrow.m0(prevRow * CELL_SIZE + (70.0F - arrow.I()) / 2.0F, (board.cols - 1 - prevCol) * CELL_SIZE + (70.0F - arrow.I()) / 2.0F);
            for (int k = 1; k < path.size(); k++) {
                if (path.get(k).row != -1) {
                    int dx = path.get(k - 1).row - path.get(k).row;
                    if (path.get(k - 1).col - path.get(k).col > 0) {
                        act.h(d3.a_2.t(180.0F));
                    } else if (dx > 0) {
                        act.h(d3.a_2.t(-90.0F));
                    } else if (dx < 0) {
                        act.h(d3.a_2.t(90.0F));
                    } else {
                        act.h(d3.a_2.t(0.0F));
                    }
                    float x = path.get(k).row * CELL_SIZE + (70.0F - arrow.I()) / 2.0F;
                    float y = (board.cols - 1 - path.get(k).col) * CELL_SIZE + (70.0F - arrow.I()) / 2.0F;
                    if (path.get(k - 1).row != -1) {
                        act.h(d3.a_2.k(x, y, (Math.abs(path.get(k).row - prevRow) + Math.abs(path.get(k).col - prevCol)) * 0.17F));
                    } else {
                        act.h(d3.a_2.j(x, y));
                        act.h(d3.a_2.c(1.0F, 0.1F));
                    }
                } else {
                    act.h(d3.a_2.c(0.0F, 0.1F));
                }
                prevRow = path.get(k).row;
                prevCol = path.get(k).col;
            }
            act.h(d3.a_2.c(0.0F, 0.2F));
            act.h(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    arrow.Z();
                }
            }));
            arrow.j(act);
            breakLayer.F0(arrow);
        }
    }

    // shows the current tutorial step above a blurred board
    private void showTutorialStep() {
        // Runs only while showGoal is set, and ends tutorial mode once groupIndex has passed the
        // last group. Otherwise it sizes blurBackground to the view (viewSize * 70 + 4 per side,
        // so 634 for viewSize 9, less any margins), opens the step's text at its anchor with a
        // close action that advances the step, and hands the step's blocks and covers to
        // breakLayer. Solid ones pulse.
        if (!board.goals.showGoal) {
            return;
        }
        if (hintActor != null) {
            hintActor.Z();
            hintActor = null;
        }
        Mission goals = board.goals;
        int step = goals.groupIndex;
        if (step >= goals.cellGroups.size()) {
            board.goals.showGoal = false;
            return;
        }
        // Level 4, step 1: the first ThunderH cell of group 0 is appended to group 1.
        if (board.level.number == 4) {
            Mission current = board.goals;
            if (current.groupIndex == 1) {
                GridPositionList first = current.cellGroups.get(0);
                for (int i = 0; i < first.size(); i++) {
                    GridPosition gridPosition = first.get(i);
                    if (board.cellAt(gridPosition.row, gridPosition.col).isType(CellType.ThunderH)) {
                        board.goals.cellGroups.get(1).add(gridPosition);
                        break;
                    }
                }
            }
        }
        String text = board.goals.tutorialTexts.get(step);
        GridPosition anchor = board.goals.tutorialPositions.get(step);
        int viewSize = board.viewSize;
        float width = viewSize * CELL_SIZE + 4.0F;
        float height = viewSize * CELL_SIZE + 4.0F;
        int marginX = board.marginX;
        if (marginX != 0 || board.marginY != 0 || board.hasMargin) {
            width -= marginX * CELL_SIZE;
            int marginY = board.marginY;
            height -= marginY * CELL_SIZE;
            blurBackground.m0(-2.0F, marginY * CELL_SIZE + -2.0F);
        }
        blurBackground.r0(width, height + 10.0F);
        breakLayer.F0(blurBackground);
        x2.m_2 stagePos = U(new x2.m_2(anchor.row - J(), anchor.col));
        (hintActor = new FreeCoinDialog2(text, stagePos.a, stagePos.b)).setOnClose(new ActionListener() {
            @Override
            public void onAction() {
                advanceFruitStep();
                board.goals.showGoal = false;
            }
        });
        // listener must be set here, since the dialog is added through it.
        listener.addOverlay(hintActor);
        if (board.goals.freeTouch) {
            hintActor.showPointer();
        }
        GridPositionList regions = board.goals.cellGroups.get(step);
        for (int i = 0; i < regions.size(); i++) {
            GridPosition rgn = regions.get(i);
            c3.b_2 findActor = getBlockAt(rgn.row, rgn.col, true);
            if (findActor != null) {
                breakLayer.F0(findActor);
                if (Cell.isSolidType(board.cellAt(rgn.row, rgn.col).getType())) {
                    findActor.j(d3.a_2.g(ButtonFactory.createPulseAction(1.0F, 3)));
                }
            }
            c3.b_2 cover = getBlockAt(rgn.row, rgn.col, false);
            if (cover != null) {
                breakLayer.F0(cover);
            }
        }
    }

    /**
     * Bomb-plus-bomb combo. A BombBlast around c calls activateCell for each cell it reports,
     * except the centre, with 50 points and the shared id nq; then explodeAt pushes the
     * surrounding blocks and shakes the board.
     */
    private void triggerExplosion(GridPosition c, final int nq) {
        final GridPosition x = new GridPosition(c);
        BombBlast thunderHV = new BombBlast(x, board, new ValueListener() {
            @Override
            public void onCell(int row, int col) {
                if (x.row != row || x.col != col) {
                    activateCell(row, col, true, true, 50, true, true, nq);
                }
            }
        });
        effectLayer.F0(thunderHV);
        SoundManager.getInstance().getEffect(SoundEffect.Explostion);
        explodeAt(c);
    }

    /**
     * Single bomb: works like triggerExplosion, but uses CrossSweep to pick the cells.
     */
    private void triggerBomb(GridPosition c, final int nq) {
        final GridPosition x = new GridPosition(c);
        CrossSweep suprise = new CrossSweep(x, board, new ValueListener() {
            @Override
            public void onCell(int row, int col) {
                if (x.row != row || x.col != col) {
                    activateCell(row, col, true, true, 50, true, true, nq);
                }
            }
        });
        effectLayer.F0(suprise);
        SoundManager.getInstance().getEffect(SoundEffect.Explostion);
        explodeAt(c);
    }

    /**
     * cv reaches the listener and scoreTotal only when a listener is set. The label always appears
     * at x = (r + 0.5) * 70 and y = (cols - 1 - c) * 70, styled as Bomb for non-solid types, and
     * removes itself when its fade action ends.
     */
    private void showScorePopup(int cv, int r, int c, CellType cellType) {
        if (listener != null) {
            listener.onScoreAdded(r, c, cv);
            scoreTotal += cv;
        }
        CellType labelType = !Cell.isSolidType(cellType) ? CellType.Bomb : cellType;
        float x = (r + 0.5F) * CELL_SIZE;
        float y = (board.cols - 1 - c) * CELL_SIZE;
        final NumberLabel sb = new NumberLabel("" + cv, labelType.toString());
        sb.m0(x - sb.I() / 2.0F, y);
        sb.setTextScale(0.9F);
        ButtonFactory.applyFadeIn(sb, d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                sb.Z();
            }
        }));
        scoreLayer.F0(sb);
    }

    /**
     * After a move, copies each solid cell's countdown into its CounterIcon.
     */
    private void refreshNumbers() {
        int startViewRow = board.viewRow + board.viewSize;
        for (int r = board.viewRow; r < startViewRow; r++) {
            int startViewCol = board.viewCol + board.viewSize;
            for (int c = board.viewCol; c < startViewCol; c++) {
                Cell cell = board.cellAt(r, c);
                if (Cell.isSolidType(cell.getType())) {
                    GridCell gridCell = blockGrid[r][c];
                    if (gridCell != null) {
                        c3.b_2 child = gridCell.findChild("ICON_TAG");
                        if (child instanceof CounterIcon) {
                            ((CounterIcon) child).setCount(cell.countdown);
                        }
                    }
                }
            }
        }
    }

    /**
     * popType picks the color: ColorPopType2 to 5 map to Type2 to 5, and anything else to Type1. A
     * color-pop comboType targets every solid cell in view with no spawn type. Any other comboType
     * targets only that color and passes comboType on, so Bomb or ThunderH turns the targets into
     * specials before they go off.
     */
    private void popColorBlocks(GridPosition gridPosition, CellType popType, CellType comboType) {
        SoundManager.getInstance().getEffect(SoundEffect.ColorPop);
        CellType target = CellType.Type1;
        switch (popType) {
            case ColorPopType2:
                target = CellType.Type2;
                break;
            case ColorPopType3:
                target = CellType.Type3;
                break;
            case ColorPopType4:
                target = CellType.Type4;
                break;
            case ColorPopType5:
                target = CellType.Type5;
                break;
            default:
                break;
        }
        if (Cell.isColorPop(comboType)) {
            GridPositionList matches = new GridPositionList();
            int startViewRow = board.viewRow + board.viewSize;
            for (int r = board.viewRow; r < startViewRow; r++) {
                int startViewCol = board.viewCol + board.viewSize;
                for (int c = board.viewCol; c < startViewCol; c++) {
                    if (Cell.isSolidType(board.cellAt(r, c).getType())) {
                        matches.add(new GridPosition(r, c));
                    }
                }
            }
            explodeGroup(gridPosition, popType, CellType.sqEmpty, matches);
        } else {
            GridPositionList matches = new GridPositionList();
            int startViewRow = board.viewRow + board.viewSize;
            for (int r = board.viewRow; r < startViewRow; r++) {
                int startViewCol = board.viewCol + board.viewSize;
                for (int c = board.viewCol; c < startViewCol; c++) {
                    if (board.cellAt(r, c).isType(target)) {
                        matches.add(new GridPosition(r, c));
                    }
                }
            }
            explodeGroup(gridPosition, popType, comboType, matches);
        }
    }

    // clears the targets with a color pop; a special combo turns them into specials first
    private void explodeGroup(GridPosition gridPosition, CellType popType, CellType spawnType, final GridPositionList targets) {
        // Targets are marked for the pop first; the SpecialBlast callback later pops each target
        // that is not empty and hits it with 50 points and hit id 0. For Bomb or thunder spawns,
        // the type changes happen right after the blast is created: every target becomes a Bomb,
        // or ThunderH or ThunderV by x2.g_2.o(). Cells that still have a chain counter keep their
        // type.
        for (int i = 0; i < targets.size(); i++) {
            GridPosition target = targets.get(i);
            if (!board.cellAt(target.row, target.col).isType(CellType.sqEmpty)) {
                c3.b_2 findActor = getBlockAt(target.row, target.col, true);
                if (findActor instanceof GridCell) {
                    ((GridCell) findActor).markForPop();
                }
            }
        }
        SpecialBlast blast = new SpecialBlast(gridPosition, popType, targets, board, new ActionListener() {
            @Override
            public void onAction() {
                for (int i = 0; i < targets.size(); i++) {
                    GridPosition target = targets.get(i);
                    if (!board.cellAt(target.row, target.col).isType(CellType.sqEmpty)) {
                        c3.b_2 findActor = getBlockAt(target.row, target.col, true);
                        if (findActor instanceof GridCell) {
                            ((GridCell) findActor).playPop();
                        }
                        activateCell(target.row, target.col, true, true, 50, true, true, 0);
                    }
                }
            }
        });
        effectLayer.F0(blast);
        if (spawnType == CellType.Bomb || spawnType == CellType.ThunderH || spawnType == CellType.ThunderV) {
            for (int i = 0; i < targets.size(); i++) {
                GridPosition target = targets.get(i);
                Cell cell = board.cellAt(target.row, target.col);
                if (cell.chainHp <= 0) {
                    if (spawnType == CellType.Bomb) {
                        cell.setType(spawnType);
                    } else if (x2.g_2.o()) {
                        cell.setType(CellType.ThunderH);
                    } else {
                        cell.setType(CellType.ThunderV);
                    }
                    c3.b_2 findActor = getBlockAt(target.row, target.col, true);
                    if (findActor != null) {
                        GridCell gridCell = (GridCell) findActor;
                        gridCell.addBlockSprite(board.cellAt(target.row, target.col));
                        x2.f_2 interpolation = x2.f_2.x;
                        gridCell.j(d3.a_2.q(3,
                                d3.a_2.E(d3.a_2.y(0.25F, 0.25F, 0.1F, interpolation), d3.a_2.y(-0.25F, -0.25F, 0.1F, interpolation))));
                    }
                }
            }
        }
    }

    /**
     * Builds a block for Board cell (r, c) and places it at (x, y). Callers pass either the cell's
     * own coordinates or, for falling blocks, their spawn point.
     */
    private GridCell createBlock(int r, int c, float x, float y, boolean shouldEncode) {
        GridCell actor = new GridCell(board.cellAt(r, c), shouldEncode);
        actor.m0(x, y);
        return actor;
    }

    /**
     * Bomb-plus-thunder combo. Thunder art goes on columns c - 1 to c + 1 and rows r - 1 to r + 1,
     * each neighbour only when inside the view. A RowSweep then hits every reported cell except
     * the centre with 50 points and id nq. The overlays go through listener, which must be set.
     */
    private void triggerStrike(final int r, final int c, final int nq) {
        float y = (board.cols - 1 - c + 0.5F) * CELL_SIZE;
        x2.m_2 stagePos = U(new x2.m_2((r + 0.5F) * CELL_SIZE, y));
        final ImageActor sx = new ImageActor(Assets.getEffectAtlas().h("light_special"));
        sx.t0(c3.i_2.disabled);
        sx.m0(stagePos.a - sx.I() / 2.0F, stagePos.b - sx.x() / 2.0F);
        sx.k0(1);
        sx.p0(0.3F);
        sx.g0(1.0F, 1.0F, 1.0F, 0.8F);
        sx.j(d3.a_2.E(d3.a_2.n(d3.a_2.A(9.0F, 9.0F, 0.8F), d3.a_2.E(d3.a_2.e(0.15F), d3.a_2.c(0.35F, 0.4F))),
                d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        sx.Z();
                    }
                })));
        listener.addOverlay(sx);
        spawnThunderPair(r, c);
        if (c + 1 < board.viewCol + board.viewSize) {
            spawnThunderPair(r, c + 1);
        }
        if (c - 1 >= board.viewCol) {
            spawnThunderPair(r, c - 1);
        }
        thunderRowHelper(r, c);
        if (r + 1 < board.viewRow + board.viewSize) {
            thunderRowHelper(r + 1, c);
        }
        if (r - 1 >= board.viewRow) {
            thunderRowHelper(r - 1, c);
        }
        RowSweep blastEffect = new RowSweep(r, c, board, new ValueListener() {
            @Override
            public void onCell(int row, int col) {
                if (r != row || c != col) {
                    activateCell(row, col, true, true, 50, true, true, nq);
                }
            }
        });
        effectLayer.F0(blastEffect);
        SoundManager.getInstance().getEffect(SoundEffect.Thunder);
    }

    /**
     * Two thunder animations around the converted cell centre, offset by (-14, -4.5) and (+14,
     * +4.5), with 180 passed for the second one.
     */
    private void spawnThunderPair(int r, int c) {
        float y = (board.cols - 1 - c + 0.5F) * CELL_SIZE;
        x2.m_2 stagePos = U(new x2.m_2((r + 0.5F) * CELL_SIZE, y));
        c3.e_2 group = new c3.e_2();
        c3.i_2 disabled = c3.i_2.disabled;
        group.t0(disabled);
        SpineActor lightening = new SpineActor("thunder", Assets.getSpineData("spine/thunder.atlas"), 0.6F, "animation", false);
        group.m0(stagePos.a - 14.0F, stagePos.b - 4.5F);
        group.F0(lightening);
        listener.addOverlay(group);
        c3.e_2 group2 = new c3.e_2();
        group2.t0(disabled);
        SpineActor lightening2 = new SpineActor("thunder", Assets.getSpineData("spine/thunder.atlas"), 0.6F, "animation", false);
        group2.m0(stagePos.a + 14.0F, stagePos.b + 4.5F);
        group2.F0(lightening2);
        group2.o0(180.0F);
        listener.addOverlay(group2);
    }

    /**
     * Thunder art on the cell, and a BubbleBlast that hits every reported cell except the centre
     * with 50 points and the shared id nq.
     */
    private void thunderHorizontal(final int r, final int c, final int nq) {
        int cols = board.cols;
        spawnThunderPair(r, c);
        BubbleBlast thunderH = new BubbleBlast(r, c, board, new ValueListener() {
            @Override
            public void onCell(int row, int col) {
                if (r != row || c != col) {
                    activateCell(row, col, true, true, 50, true, true, nq);
                }
            }
        });
        effectLayer.F0(thunderH);
        SoundManager.getInstance().getEffect(SoundEffect.Thunder);
    }

    /**
     * Same as spawnThunderPair with the offsets swapped, (-4.5, +14) and (+4.5, -14), and -90 and
     * 90 for the two animations.
     */
    private void thunderRowHelper(int r, int c) {
        float y = (board.cols - 1 - c + 0.5F) * CELL_SIZE;
        x2.m_2 stagePos = U(new x2.m_2((r + 0.5F) * CELL_SIZE, y));
        c3.e_2 group = new c3.e_2();
        c3.i_2 disabled = c3.i_2.disabled;
        group.t0(disabled);
        SpineActor lightening = new SpineActor("thunder", Assets.getSpineData("spine/thunder.atlas"), 0.6F, "animation", false);
        group.m0(stagePos.a - 4.5F, stagePos.b + 14.0F);
        group.F0(lightening);
        group.o0(-90.0F);
        listener.addOverlay(group);
        c3.e_2 group2 = new c3.e_2();
        group2.t0(disabled);
        SpineActor lightening2 = new SpineActor("thunder", Assets.getSpineData("spine/thunder.atlas"), 0.6F, "animation", false);
        group2.m0(stagePos.a + 4.5F, stagePos.b - 14.0F);
        group2.F0(lightening2);
        group2.o0(90.0F);
        listener.addOverlay(group2);
    }

    /**
     * A light flash and thunder art on the cell, and a ColumnSweep that hits every reported cell
     * except the centre with 50 points and id nq.
     */
    private void thunderVertical(final int r, final int c, final int nq) {
        float y = (board.cols - 1 - c + 0.5F) * CELL_SIZE;
        x2.m_2 stagePos = U(new x2.m_2((r + 0.5F) * CELL_SIZE, y));
        final ImageActor sx = new ImageActor(Assets.getEffectAtlas().h("light_special"));
        sx.t0(c3.i_2.disabled);
        sx.m0(stagePos.a - sx.I() / 2.0F, stagePos.b - sx.x() / 2.0F);
        sx.k0(1);
        sx.p0(0.3F);
        sx.g0(1.0F, 1.0F, 1.0F, 0.8F);
        sx.j(d3.a_2.E(d3.a_2.n(d3.a_2.A(8.0F, 8.0F, 0.6F), d3.a_2.E(d3.a_2.e(0.15F), d3.a_2.c(0.2F, 0.35F))),
                d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        sx.Z();
                    }
                })));
        listener.addOverlay(sx);
        thunderRowHelper(r, c);
        ColumnSweep sweep = new ColumnSweep(r, c, board, new ValueListener() {
            @Override
            public void onCell(int row, int col) {
                if (r != row || c != col) {
                    activateCell(row, col, true, true, 50, true, true, nq);
                }
            }
        });
        effectLayer.F0(sweep);
        SoundManager.getInstance().getEffect(SoundEffect.Thunder);
    }

    /**
     * Restarts the hint countdown, resets at most the first two hinted actors, and empties
     * hintCells.
     */
    private void clearHint() {
        waitTimer = 0.0;
        for (int i = 0; i < hintCells.size() && i <= 1; i++) {
            c3.b_2 findActor = getBlockAt(hintCells.get(i).row, hintCells.get(i).col, true);
            if (findActor instanceof GridCell) {
                findActor.n();
                findActor.o0(0.0F);
                findActor.g0(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
        hintCells.clear();
    }

    // damages a blocker that holds a counter; lockers only accept their own fruit type
    private void breakCage(CellType fruitType, int r, int c, boolean matched, int nq) {
        // A cell with cageHp takes the hit if it has not been hit yet, or if the hit is matched
        // and the cell is either not big or sees a new id nq. The id is recorded even when a
        // locker check then rejects the hit. Each accepted hit takes one point, scores 50 * combo
        // * boost unless the cell is big, and runs the effect for its kind.
        Cell cell = board.cellAt(r, c);
        if (cell.cageHp > 0 && (matched && (!cell.isBig() || !cell.hitIds.contains(nq)) || !cell.hit)) {
            cell.hitIds.add(Integer.valueOf(nq));
            // Trays only accept fruit they still hold, so an sqEmpty hit from a blast or booster
            // never opens them. SLocker and gecko want their targetType, but sqEmpty passes for
            // them.
            if ((cell.isType(CellType.ColorLocker) || cell.isType(CellType.BigSLocker)) && !cell.lockerContents.contains(fruitType)) {
                return;
            }
            if (cell.isType(CellType.SLocker) && fruitType != CellType.sqEmpty && cell.targetType != fruitType) {
                return;
            }
            if (cell.isType(CellType.gecko) && fruitType != CellType.sqEmpty && cell.targetType != fruitType) {
                return;
            }
            if (!cell.isBig()) {
                showScorePopup(comboMultiplier * 50 * scoreBoost, r, c, cell.getType());
            }
            cell.hit = true;
            c3.b_2 findActor = getBlockAt(r, c, true);
            cell.cageHp--;
            if (cell.isType(CellType.blocker)) {
                AnimatedActor cn = new AnimatedActor(effectCache.get("cage_break"));
                cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                breakLayer.F0(cn);
                cn.restart();
                if (findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof PigeonActor) {
                        ((PigeonActor) child).fly();
                        SoundManager.getInstance().getEffect(SoundEffect.PigeonTalk);
                        SoundManager.getInstance().getEffect(SoundEffect.PigeonFly);
                    }
                }
                candyLayer.F0(new TimedSprite());
                if (listener != null) {
                    listener.onPigeonFreed(findActor);
                }
            } else if (cell.isType(CellType.blocker2)) {
                if (cell.cageHp == 1 && findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof OwlActor) {
                        ((OwlActor) child).playHit();
                    }
                }
                candyLayer.F0(new TimedSprite());
                if (listener != null && cell.cageHp == 0) {
                    listener.onOwlCollected(findActor);
                    SoundManager.getInstance().getEffect(SoundEffect.OwlCollect);
                }
            } else if (cell.isType(CellType.blocker3)) {
                SoundManager.getInstance().getEffect(SoundEffect.BreakRockBackplane);
                if (cell.cageHp > 0 && findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof CarrotActor) {
                        ((CarrotActor) child).setLevel(cell.cageHp);
                    }
                }
                candyLayer.F0(new TimedSprite());
                if (listener != null && cell.cageHp == 0) {
                    listener.onCarrotCollected(findActor);
                    SoundManager.getInstance().getEffect(SoundEffect.CollectCarot);
                    AnimatedActor cn = new AnimatedActor(effectCache.get("spiderblocker_break"));
                    cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                    breakLayer.F0(cn);
                    cn.restart();
                }
            } else if (cell.isType(CellType.blocker4)) {
                SoundManager.getInstance().getEffect(SoundEffect.BreakRockBackplane);
                if (cell.cageHp > 0 && findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof StoneActor) {
                        ((StoneActor) child).setLevel(cell.cageHp);
                    }
                }
                candyLayer.F0(new TimedSprite());
                if (listener != null && cell.cageHp == 0) {
                    listener.onStoneCollected(findActor);
                }
            } else if (cell.isType(CellType.Box)) {
                SoundManager.getInstance().getEffect(SoundEffect.BreakPottery);
                AnimatedActor cn = new AnimatedActor(effectCache.get("egg_break"));
                cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                breakLayer.F0(cn);
                cn.restart();
                if (new Random().nextBoolean()) {
                    SoundManager.getInstance().getEffect(SoundEffect.BirdSingSec1);
                } else {
                    SoundManager.getInstance().getEffect(SoundEffect.BirdSingSec2);
                }
                candyLayer.F0(new TimedSprite());
                if (findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof EggActor) {
                        ((EggActor) child).crack();
                    }
                }
                if (listener != null) {
                    listener.onEggBroken(findActor);
                }
            } else if (cell.isType(CellType.BigLocker)) {
                if (listener != null) {
                    SoundManager.getInstance().getEffect(SoundEffect.CollectTomato);
                    SoundManager.getInstance().getEffect(SoundEffect.SheepVoice);
                    if (findActor instanceof GridCell) {
                        c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                        if (child instanceof SheepActor) {
                            listener.onSheepCollected(((SheepActor) child).createIcon());
                        }
                    }
                }
            } else if (cell.isType(CellType.ToxicBlockerSpecial)) {
                SoundManager.getInstance().getEffect(SoundEffect.BreakToxic);
                candyLayer.F0(new TimedSprite());
                toxicPending++;
                if (listener != null) {
                    listener.onToxicBreak(findActor);
                }
            } else if (cell.isType(CellType.Skeleton)) {
                if (listener != null) {
                    SoundManager.getInstance().getEffect(SoundEffect.KillMummy);
                    skeletonHits++;
                    if (cell.cageHp == 0) {
                        SkeletonActor skeleton = (SkeletonActor) ((GridCell) findActor).findChild("ICON_TAG");
                        listener.onSkeletonKilled(skeleton.createIcon());
                    }
                }
            } else if (cell.isType(CellType.BigPyramid)) {
                SoundManager.getInstance().getEffect(SoundEffect.BuildBigPyramid);
                if (findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof PyramidActor) {
                        ((PyramidActor) child).build();
                    }
                }
                if (listener != null) {
                    int hp = cell.cageHp;
                    if (hp == 0) {
                        listener.onPyramidBuilt(findActor);
                        SoundManager.getInstance().getEffect(SoundEffect.BuildBigPyramidFinish);
                    } else if (hp == 1) {
                        SoundManager.getInstance().getEffect(SoundEffect.BuildBigPyramidDone);
                    }
                }
            } else if (cell.isType(CellType.ColorLocker)) {
                // One entry of the hit fruit leaves the tray's list, so the same fruit is rejected
                // next time unless the tray held it twice.
                cell.lockerContents.remove(fruitType);
                TrayActor tray = null;
                if (findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof TrayActor) {
                        tray = (TrayActor) child;
                    }
                }
                if (listener != null && tray != null) {
                    SoundManager.getInstance().getEffect(SoundEffect.GetFruitFromTray);
                    listener.onTrayFruit(tray.takeFruit(fruitType));
                    if (cell.cageHp == 0) {
                        SoundManager.getInstance().getEffect(SoundEffect.TrayFruitCollect);
                        tray.finish();
                        candyLayer.F0(new TimedSprite());
                    }
                }
            } else if (cell.isType(CellType.SLocker)) {
                SoundManager.getInstance().getEffect(SoundEffect.CageFruitCollect);
                candyLayer.F0(new TimedSprite());
                if (listener != null) {
                    listener.onCageFruit(findActor);
                }
            } else if (cell.isType(CellType.gecko)) {
                candyLayer.F0(new TimedSprite());
                if (listener != null) {
                    listener.onGeckoCollected(findActor);
                }
            } else if (cell.isType(CellType.BigSLocker)) {
                cell.lockerContents.remove(fruitType);
                BigTrayActor tray = null;
                if (findActor instanceof GridCell) {
                    c3.b_2 child = ((GridCell) findActor).findChild("ICON_TAG");
                    if (child instanceof BigTrayActor) {
                        tray = (BigTrayActor) child;
                    }
                }
                if (listener != null && tray != null) {
                    SoundManager.getInstance().getEffect(SoundEffect.GetFruitFromTray);
                    listener.onBigTrayFruit(tray.takeFruit(fruitType));
                    if (cell.cageHp == 0) {
                        SoundManager.getInstance().getEffect(SoundEffect.TrayFruitCollect);
                        tray.finish();
                        candyLayer.F0(new TimedSprite());
                    }
                }
            }
            if (findActor instanceof GridCell) {
                GridCell gridCell = (GridCell) findActor;
                // At zero, most kinds clear their own cell and Boat clears 2 by 1. BigLocker,
                // Skeleton, ColorLocker, BigSLocker and BigPyramid clear a 2 by 2 area.
                if (cell.cageHp == 0) {
                    CellType type = cell.getType();
                    if (!cell.isType(CellType.BigLocker) && !cell.isType(CellType.Skeleton) && !cell.isType(CellType.ColorLocker)
                            && !cell.isType(CellType.BigSLocker) && !cell.isType(CellType.BigPyramid)) {
                        if (cell.isType(CellType.Boat)) {
                            clearArea(r, c, 2, 1);
                        } else {
                            blockGrid[r][c] = null;
                            board.rotate(r, c);
                        }
                    } else {
                        if (cell.isType(CellType.Skeleton)) {
                            candyLayer.F0(gridCell);
                        }
                        clearArea(r, c, 2, 2);
                    }
                    // The generic break animation plays only for kinds not in this list.
                    if (type != CellType.Skeleton && type != CellType.ColorLocker && type != CellType.SLocker
                            && type != CellType.BigLocker && type != CellType.BigSLocker
                            && type != CellType.ToxicBlockerSpecial && type != CellType.blocker2
                            && type != CellType.blocker && type != CellType.gecko && type != CellType.Box
                            && type != CellType.BigPyramid) {
                        if (animatingBlocks.contains(gridCell)) {
                            animatingBlocks.remove(gridCell);
                        }
                        gridCell.playBreak();
                    }
                    if (board.canContinue(true)) {
                        if (listener != null) {
                            listener.onBoardChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes one point off soilHp on FindKey, RockBackplane and Soil layers, with a matching
     * effect. FindKey builds its key from the hp before the decrement, so hp 2 plays
     * findkey2_break. Cover changes only happen when a CoverActor exists. At zero the layer
     * becomes None and the cover leaves decorGrid. Always returns false.
     */
    private boolean breakSoil(int r, int c) {
        Cell cell = board.cellAt(r, c);
        if (cell.soilHp > 0) {
            CellEffect layer = cell.layer;
            if (layer == CellEffect.FindKey || layer == CellEffect.RockBackplane || layer == CellEffect.Soil) {
                if (layer == CellEffect.FindKey) {
                    AnimatedActor cn = new AnimatedActor(loadEffect("findkey" + cell.soilHp + "_break"));
                    cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                    breakLayer.F0(cn);
                    cn.restart();
                } else if (layer == CellEffect.Soil) {
                    AnimatedActor cn = new AnimatedActor(loadEffect("soil_break"));
                    cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                    breakLayer.F0(cn);
                    cn.restart();
                } else {
                    AnimatedActor cn = new AnimatedActor(effectCache.get("celltype_break"));
                    cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
                    breakLayer.F0(cn);
                    cn.restart();
                }
                cell.soilHp--;
                if (cell.layer == CellEffect.RockBackplane) {
                    SoundManager.getInstance().getEffect(SoundEffect.GetBackplane);
                } else {
                    SoundManager.getInstance().getEffect(SoundEffect.BreakBoxWood);
                }
                c3.b_2 findActor = getBlockAt(r, c, false);
                if (findActor instanceof CoverActor) {
                    CoverActor cover = (CoverActor) findActor;
                    if (listener != null && cell.layer == CellEffect.RockBackplane) {
                        listener.onBackplaneBroken(cover);
                    }
                    if (cell.soilHp == 0) {
                        cell.layer = CellEffect.None;
                        if (board.canContinue(true)) {
                            if (listener != null) {
                                listener.onBoardChanged();
                            }
                        }
                    }
                    cover.updateCover(cell);
                    if (cell.soilHp == 0) {
                        cover.Z();
                        decorGrid[r][c] = null;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes one lock point per hit, plays the loaded chain_break effect, and redraws the lock
     * sprite. When the last point goes, the change notification comes before releaseLock;
     * releaseLock itself runs on every hit.
     */
    private void breakChain(int r, int c) {
        Cell cell = board.cellAt(r, c);
        if (cell.lockHp > 0) {
            AnimatedActor cn = new AnimatedActor(loadEffect("chain_break"));
            cn.m0((r + 0.5F) * CELL_SIZE, (board.cols - 1 - c + 0.5F) * CELL_SIZE);
            breakLayer.F0(cn);
            cn.restart();
            cell.lockHp--;
            SoundManager.getInstance().getEffect(SoundEffect.LockBreaker);
            c3.b_2 findActor = getBlockAt(r, c, true);
            if (findActor instanceof GridCell) {
                if (listener != null) {
                    SoundManager.getInstance().getEffect(SoundEffect.ChocolateBreaker);
                    listener.onChocolateBroken(findActor);
                }
                ((GridCell) findActor).addLockSprite(cell);
            }
            if (cell.lockHp == 0 && board.canContinue(true)) {
                if (listener != null) {
                    listener.onBoardChanged();
                }
            }
            board.releaseLock(cell);
        }
    }

    // breaks every remaining obstacle one by one
    public void breakAllObstacles() {
        // Builds one sequence over every cell in view with 0.1 steps between them. Before
        // scheduling, each obstacle's counters are cut to 1 so a single call finishes it. Priority
        // is ice (lock and chain go in the same step), lock (chain dropped to 0), chain, cage,
        // FindKey or RockBackplane soil, then FlipOn and Spider with their counters set to 0. The
        // final step enters Effect, which leads to gravity.
        d3.g_2 act = new d3.o_2();
        int startViewRow = board.viewRow + board.viewSize;
        for (int r = board.viewRow; r < startViewRow; r++) {
            int startViewCol = board.viewCol + board.viewSize;
            for (int c = board.viewCol; c < startViewCol; c++) {
                final Cell cell = board.cellAt(r, c);
                final int ax = r;
                final int ay = c;
                if (cell.iceHp > 0) {
                    // Ice is broken with force, so a hit flag left over from earlier does not
                    // block it.
                    cell.iceHp = 1;
                    if (cell.lockHp > 0) {
                        cell.lockHp = 1;
                    }
                    if (cell.chainHp > 0) {
                        cell.chainHp = 1;
                    }
                    act.h(d3.a_2.e(0.1F));
                    act.h(d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            breakIceAt(ax, ay, true);
                            if (cell.lockHp > 0) {
                                breakChain(ax, ay);
                            }
                            if (cell.chainHp > 0) {
                                harvestAt(ax, ay, 1);
                            }
                        }
                    }));
                } else if (cell.lockHp > 0) {
                    cell.lockHp = 1;
                    cell.chainHp = 0;
                    act.h(d3.a_2.e(0.1F));
                    act.h(d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            breakChain(ax, ay);
                        }
                    }));
                } else if (cell.chainHp > 0) {
                    cell.chainHp = 1;
                    act.h(d3.a_2.e(0.1F));
                    act.h(d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            harvestAt(ax, ay, 1);
                        }
                    }));
                } else if (cell.cageHp > 0) {
                    cell.cageHp = 1;
                    act.h(d3.a_2.e(0.1F));
                    act.h(d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            breakCage(CellType.sqEmpty, ax, ay, true, 0);
                        }
                    }));
                } else if (cell.soilHp > 0 && (cell.layer == CellEffect.FindKey || cell.layer == CellEffect.RockBackplane)) {
                    cell.soilHp = 1;
                    act.h(d3.a_2.e(0.1F));
                    act.h(d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            breakSoil(ax, ay);
                        }
                    }));
                } else if (cell.isType(CellType.FlipOn)) {
                    cell.counter = 0;
                    act.h(d3.a_2.e(0.1F));
                    act.h(d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            hitFlipBlocker(ax, ay);
                        }
                    }));
                } else if (cell.isType(CellType.Spider)) {
                    cell.counter = 0;
                    act.h(d3.a_2.e(0.1F));
                    act.h(d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            killSpider(ax, ay);
                        }
                    }));
                }
            }
        }
        act.h(d3.a_2.e(0.1F));
        act.h(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                state = BoardState.Effect;
            }
        }));
        j(act);
    }

    /**
     * Halts the board first, because haltBoard clears both values, then arms auto activation and
     * the number of random specials; AutoMove uses them once PrepareWait sees stopped.
     */
    public void startRandomSpecials(int iq) {
        haltBoard();
        autoActivatePending = true;
        randomSpecialCount = iq;
    }

    /**
     * Stops normal play: from now on PrepareWait goes to AutoMove instead of Wait, and pending
     * auto work is dropped.
     */
    public void haltBoard() {
        autoActivatePending = false;
        randomSpecialCount = 0;
        stopped = true;
        haltRequested = true;
    }

    /**
     * fmt true reads blockGrid, false reads decorGrid. Indices are not checked, so callers must
     * stay within rows by cols.
     */
    public c3.b_2 getBlockAt(int r, int c, boolean fmt) {
        if (fmt) {
            return blockGrid[r][c];
        }
        return decorGrid[r][c];
    }

    /**
     * Reverses the cell mapping: x / 70 is the row, and the column is counted down from cols - 1.
     * With cols 9, point (150, 100) gives row 2 and col 9 - 1 - 1 = 7. The int cast truncates
     * toward zero, so x between -70 and 0 also gives row 0; the touch handler checks inView
     * afterwards.
     */
    public GridPosition screenToCell(float ax, float ay) {
        return new GridPosition((int) (ax / CELL_SIZE), board.cols - 1 - (int) (ay / CELL_SIZE));
    }

    // closes the current tutorial step and puts its blocks back on their layers
    public void advanceFruitStep() {
        // Does nothing outside tutorial mode. It removes the blur and dialog, then returns each
        // block of the current group to its layer: plain blocks through insertIntoLayer, blockers
        // to blockerLayer, other overlays to lockedLayer. Covers go in at index 0 of coverLayer.
        // Without free touch, each block also gets n() and q0(1, 1). Finally groupIndex advances
        // and the listener is told.
        Mission goals = board.goals;
        if (!goals.showGoal) {
            return;
        }
        int pg = goals.groupIndex;
        if (blurBackground.N()) {
            blurBackground.Z();
        }
        if (hintActor != null && hintActor.N()) {
            hintActor.Z();
            hintActor = null;
        }
        GridPositionList regions = board.goals.cellGroups.get(pg);
        for (int i = 0; i < regions.size(); i++) {
            GridPosition rgn = regions.get(i);
            c3.b_2 cover = getBlockAt(rgn.row, rgn.col, false);
            if (cover != null) {
                coverLayer.H0(0, cover);
            }
            c3.b_2 findActor = getBlockAt(rgn.row, rgn.col, true);
            if (findActor != null) {
                Cell cell = board.cellAt(rgn.row, rgn.col);
                blockLayer.W0(findActor);
                if (!cell.isOverlay()) {
                    insertIntoLayer(findActor, rgn);
                } else if (cell.isType(CellType.blocker)) {
                    blockerLayer.F0(findActor);
                } else {
                    lockedLayer.F0(findActor);
                }
                if (!board.goals.freeTouch) {
                    findActor.n();
                    findActor.q0(1.0F, 1.0F);
                }
            }
        }
        Mission current = board.goals;
        current.groupIndex++;
        if (pg >= current.cellGroups.size()) {
            board.goals.showGoal = false;
        }
        if (listener != null) {
            listener.onRegionChanged();
        }
    }

    /**
     * Must run before any touch, update or effect, since it creates the layers and grids. It
     * builds the background, creates the layers in drawing order, allocates the three grids, adds
     * covers and blocks for every cell except Holes, and installs the touch handler.
     */
    public void buildBoard() {
        buildBoardGraphics();
        F0(blockLayer = new c3.e_2());
        F0(blockerLayer = new c3.e_2());
        F0(lockedLayer = new c3.e_2());
        F0(coverLayer = new c3.e_2());
        F0(breakLayer = new c3.e_2());
        F0(candyLayer = new c3.e_2());
        F0(scoreLayer = new c3.e_2());
        F0(effectLayer = new c3.e_2());
        animatingBlocks.clear();
        decorGrid = new CoverActor[board.rows][board.cols];
        blockGrid = new GridCell[board.rows][board.cols];
        pendingGrid = new GridCell[board.rows][board.cols];
        GridCell lastAqua = null;
        for (int r = 0; r < board.rows; r++) {
            // Columns are walked from high to low within each row; this sets the first drawing
            // order and lets the onion checks below look only at cells already built.
            for (int c = board.cols - 1; c >= 0; c--) {
                float x = 0.0F + r * CELL_SIZE;
                float y = 0.0F + (board.cols - 1 - c) * CELL_SIZE;
                Cell cell = board.cellAt(r, c);
                if (cell != null && !cell.isType(CellType.Hole)) {
                    if (cell.layer != CellEffect.None) {
                        CoverActor cover = new CoverActor(board.cellAt(r, c));
                        cover.m0(x, y);
                        cover.r0(CELL_SIZE, CELL_SIZE);
                        coverLayer.F0(cover);
                        decorGrid[r][c] = cover;
                    }
                    if (!cell.isType(CellType.sqEmpty)) {
                        GridCell block = createBlock(r, c, x, y, true);
                        CellType onion = CellType.onion;
                        // joins the ground of neighbouring onions
                        if (cell.isType(onion)) {
                            if (r > 0 && board.cellAt(r - 1, c).isType(onion)) {
                                ((OnionGround) block.findChild("ICON_TAG")).joinLeft();
                            }
                            // Both (r - 1, c) and (r, c + 1) were visited earlier in this loop
                            // order, so each pair of onions is joined once, from the later cell.
                            int below = c + 1;
                            if (below < board.cols && board.cellAt(r, below).isType(onion)) {
                                ((OnionGround) block.findChild("ICON_TAG")).joinBottom();
                            }
                        }
                        blockGrid[r][c] = block;
                        if (!cell.isOverlay()) {
                            blockLayer.F0(block);
                        } else {
                            if (cell.isType(CellType.blocker)) {
                                blockerLayer.F0(block);
                            } else if (lastAqua != null) {
                                lockedLayer.I0(lastAqua, block);
                            } else {
                                lockedLayer.F0(block);
                            }
                            if (cell.isType(CellType.aqua)) {
                                lastAqua = block;
                            }
                        }
                    }
                }
            }
        }
        t0(c3.i_2.enabled);
        k(new c3.g_2() {
            @Override
            public boolean i(c3.f_2 event, float x, float y, int pointer, int button) {
                // Touches outside the current view return false. In Wait the touched cell becomes
                // selectedCell. With a booster chosen and no tutorial step, the board enters
                // Booster, consumes the booster, shows the hammer, and calls useBooster after a
                // 1.4 step; the touch then returns false.
                GridPosition touched = screenToCell(x, y);
                if (!board.inView(touched.row, touched.col)) {
                    return false;
                }
                if (state == BoardState.Wait) {
                    selectedCell = touched;
                }
                if (state == BoardState.Wait && !board.goals.showGoal) {
                    final PowerUpType booster = listener.getSelectedBooster();
                    if (booster != PowerUpType.None) {
                        state = BoardState.Booster;
                        final GridPosition target = new GridPosition(selectedCell.row, selectedCell.col);
                        listener.consumeBooster();
                        SpineActor hammer = new SpineActor("hammer", Assets.getSpineData("spine/hammer.atlas"), 0.13F, "ef1", false);
                        hammer.m0((selectedCell.row + 0.5F) * CELL_SIZE - hammer.I() / 2.0F,
                                (board.cols - 1 - selectedCell.col) * CELL_SIZE + 35.0F - hammer.x() / 2.0F);
                        hammer.setAnimation("ef2");
                        candyLayer.F0(hammer);
                        GameBoard.this.j(d3.a_2.E(d3.a_2.e(1.4F), d3.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                useBooster(target, booster);
                            }
                        })));
                        return false;
                    }
                }
                // Outside tutorial mode any touch clears the hint. In Wait, a non-selectable cell
                // is refused. Otherwise the Board is asked for matches: a match starts the Match
                // state, and a solid cell without one shakes and plays the fail sound.
                if (!board.goals.showGoal) {
                    clearHint();
                }
                if (state == BoardState.Wait) {
                    if (!board.cellAt(selectedCell.row, selectedCell.col).isSelectable()) {
                        return false;
                    }
                    matchCells = board.findMatches(selectedCell);
                    if (matchCells.size() > 0) {
                        // During a tutorial step without free touch, a match outside the step's
                        // group only closes the step; the touch is consumed and no match is made.
                        if (board.goals.showGoal && !board.goals.freeTouch
                                && !board.goals.cellGroups.get(board.goals.groupIndex).containsMatch(selectedCell)) {
                            advanceFruitStep();
                            board.goals.showGoal = false;
                            return true;
                        }
                        // A valid match closes any tutorial step, marks the UI busy, clears
                        // scoreTotal and enters Match, which resolves 0.05 later.
                        advanceFruitStep();
                        if (listener != null) {
                            listener.setBusy(true);
                        }
                        scoreTotal = 0;
                        stateTimer = 0.0;
                        state = BoardState.Match;
                    } else if (Cell.isSolidType(board.cellAt(selectedCell.row, selectedCell.col).getType())) {
                        c3.b_2 findActor = getBlockAt(selectedCell.row, selectedCell.col, true);
                        if (findActor != null) {
                            findActor.k0(1);
                            findActor.j(d3.a_2.q(2,
                                    d3.a_2.F(d3.a_2.u(10.0F, 0.07F), d3.a_2.u(-10.0F, 0.14F), d3.a_2.u(0.0F, 0.07F))));
                        }
                        SoundManager.getInstance().getEffect(SoundEffect.MatchFail);
                    }
                }
                // Every touch that gets this far sets idleTime to a new value from x2.g_2.l(5, 7).
                idleTime = x2.g_2.l(5.0F, 7.0F);
                return true;
            }
        });
        idleTime = x2.g_2.l(5.0F, 7.0F);
    }

    /**
     * Clears halt and auto work and sends the board to PrepareWait, which on the next update
     * settles it into Wait or refreshes it.
     */
    public void beginPrepare() {
        autoActivatePending = false;
        randomSpecialCount = 0;
        stopped = false;
        state = BoardState.PrepareWait;
    }

    /**
     * Starts play from Init through moveToNextView, which reaches CheckBoard either at once or
     * after scrolling between views.
     */
    public void startBoard() {
        userStopRequested = false;
        stateTimer = 0.0;
        state = BoardState.Init;
        moveToNextView();
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Re-enters the loop at CheckBoard. Toxic spread and skeleton counters are set to 1, and the
     * current position is saved as the shake origin.
     */
    public void resumeBoard() {
        toxicPending = 1;
        skeletonHits = 1;
        state = BoardState.CheckBoard;
        userStopRequested = false;
        originX = J();
        originY = L();
    }

    @Override
    public void i(float delta) {
        if (state == BoardState.AutoMove) {
            delta *= 2.0F;
        }
        super.i(delta);
        if (state == BoardState.Wait) {
            // After 5 idle units with no tutorial step, a hint is shown. Path arrows repeat
            // whenever arrowTimer runs out, then wait 13.
            waitTimer += delta;
            if (waitTimer >= 5.0 && !board.goals.showGoal) {
                waitTimer = 0.0;
                initBoard();
            }
            if ((arrowTimer -= delta) <= 0.0) {
                playPathArrows();
                arrowTimer = 13.0;
            }
        } else if (state == BoardState.Match) {
            if ((stateTimer += delta) >= 0.05F) {
                resolveMatch();
                stateTimer = 0.0;
                state = BoardState.Effect;
            }
        } else if (state == BoardState.Effect && !candyLayer.U0() && !effectLayer.U0()) {
            if ((stateTimer += delta) >= 0.05F) {
                board.applyGravity();
                activateAllCells();
                stateTimer = 0.0;
                state = BoardState.Fall;
            }
        } else if (state == BoardState.Fall && animatingBlocks.size() == 0) {
            if ((stateTimer += delta) >= 0.05F) {
                if (chainFreed) {
                    chainFreed = false;
                    stateTimer = 0.0;
                    state = BoardState.Effect;
                } else {
                    board.reset();
                    if (activatePowerCells()) {
                        stateTimer = -5.0;
                        state = BoardState.Effect;
                    } else {
                        stateTimer = 0.0;
                        state = BoardState.AfterFall;
                    }
                }
            }
        } else if (state == BoardState.AfterFall) {
            // Power items are collected one per pass, each pass going back through Effect; while
            // stopped without a pending halt, collection is skipped.
            if (stopped && !haltRequested) {
                state = BoardState.CheckBoard;
            } else if (collectPowerUps()) {
                stateTimer = 0.0;
                state = BoardState.Effect;
            } else {
                state = BoardState.CheckBoard;
            }
        } else if (state == BoardState.MoveFruitClimb && candyLayer.T0().b == 0) {
            state = BoardState.CheckBoard;
        } else if (state == BoardState.CheckBoard) {
            // markGroups failing means no move is left, so the board shuffles; otherwise it goes
            // to PrepareWait.
            if ((stateTimer += delta) >= 0.0) {
                if (!board.markGroups()) {
                    stateTimer = 0.0;
                    state = BoardState.RefreshBoard;
                } else {
                    stateTimer = 0.0;
                    state = BoardState.PrepareWait;
                }
            }
        } else if (state == BoardState.RefreshBoard) {
            // After 0.2 it shuffles. Success animates the new order. Failure goes to RefreshFail
            // during play, or to Finish when halted.
            if ((stateTimer += delta) >= 0.2F) {
                stateTimer = 0.0;
                if (shuffleBoard()) {
                    state = BoardState.RefreshBoardBegin;
                    SoundManager.getInstance().getEffect(SoundEffect.RefreshBoard);
                } else if (!stopped) {
                    state = BoardState.RefreshFail;
                } else {
                    stateTimer = 0.0;
                    state = BoardState.Finish;
                }
            }
        } else if (state == BoardState.RefreshBoardBegin) {
            // Waits 0.5 and for the gather-and-shake animations to end, then moves the blocks to
            // their new cells.
            if ((stateTimer += delta) >= 0.5 && animatingBlocks.size() == 0) {
                refreshBoardAnimation();
                stateTimer = 0.0;
                state = BoardState.RefreshBoardFinish;
            }
        } else if (state == BoardState.RefreshBoardFinish) {
            if ((stateTimer += delta) >= 0.3F && candyLayer.T0().b == 0) {
                stateTimer = 0.0;
                state = BoardState.PrepareWait;
                SoundManager.getInstance().getEffect(SoundEffect.RefreshBoardComplete);
            }
        } else if (state == BoardState.RefreshFail) {
            // The state only changes to None when a listener is set; without one, this check
            // repeats on every update.
            if ((stateTimer += delta) >= 0.3F) {
                if (listener != null) {
                    listener.onRefreshFail();
                    state = BoardState.None;
                }
            }
        } else if (state == BoardState.PrepareWait) {
            // Runs once per visit, with no timer. It resets the combo, the halt flag and the hit
            // ids. During play it reports a finished move, honours a user stop, then either
            // announces a new view or tries to spread toxic. Unless spreading forced a refresh,
            // per-move obstacle counters advance (only after a match) and the board enters Wait,
            // showing a tutorial step when one is active.
            stateTimer = 0.0;
            comboMultiplier = 1;
            haltRequested = false;
            uniqueCounter = 1;
            boolean moved = matchHappened;
            matchHappened = false;
            if (!stopped) {
                if (listener != null && moved && !userStopRequested) {
                    listener.onMoveFinished();
                }
                onBoardIdle();
                scoreTotal = 0;
                if (userStopRequested) {
                    state = BoardState.StopUserMove;
                    if (listener != null) {
                        listener.onUserStopped();
                    }
                } else {
                    boolean refreshing;
                    if (boardShifted) {
                        boardShifted = false;
                        listener.onBoardReady();
                        refreshing = false;
                    } else {
                        refreshing = spreadToxic();
                    }
                    refreshNumbers();
                    if (!refreshing) {
                        if (moved) {
                            tickFlippers();
                            tickSpiders();
                            tickCandles();
                            tickGeckos();
                        }
                        state = BoardState.Wait;
                        toxicPending = 0;
                        skeletonHits = 0;
                        // Level 160 of world 2 turns tutorial mode back on each time the board
                        // enters Wait.
                        if (board.level.number == 160 && board.level.world == 2) {
                            board.goals.showGoal = true;
                        }
                        if (board.goals.showGoal) {
                            showTutorialStep();
                        }
                    }
                }
            } else {
                // While halted, the board goes to auto play instead of waiting for touches.
                refreshNumbers();
                scoreTotal = 0;
                state = BoardState.AutoMove;
            }
        } else if (state == BoardState.AutoMove) {
            if ((stateTimer += delta) >= 0.05F) {
                // Every 0.05 it first fires visible specials through playHintShine, going back
                // through Effect each time until none remain, and then fetches random targets,
                // capping the count at their number.
                if (autoActivatePending) {
                    if (!candyLayer.U0()) {
                        if (playHintShine()) {
                            stateTimer = -0.0;
                            state = BoardState.Effect;
                        } else {
                            if (randomSpecialCount > 0) {
                                randomTargets = board.getRandomTargets();
                                if (randomSpecialCount > randomTargets.size()) {
                                    randomSpecialCount = randomTargets.size();
                                }
                            } else {
                                randomTargets.clear();
                            }
                            autoActivatePending = false;
                        }
                    }
                } else if (randomSpecialCount > 0) {
                    // randomSpecialCount / 3 goes to onBonusMoves (7 gives 2), with
                    // randomSpecialStep as the callback; the board then waits in RandomSpecial.
                    SoundManager.getInstance().getEffect(SoundEffect.MoveRemain);
                    if (listener != null) {
                        listener.onBonusMoves(randomSpecialCount / 3, new ActionListener() {
                            @Override
                            public void onAction() {
                                randomSpecialStep();
                            }
                        });
                    }
                    stateTimer = 0.0;
                    if (state != BoardState.Finish) {
                        state = BoardState.RandomSpecial;
                    }
                } else {
                    stateTimer = 0.0;
                    state = BoardState.Finish;
                }
            }
        } else if (state == BoardState.Finish) {
            // Waits 0.3 and until U0() is false on scoreLayer, so the last popups finish before
            // onFinish.
            if ((stateTimer += delta) >= 0.3F && !scoreLayer.U0()) {
                if (listener != null) {
                    listener.onFinish();
                    state = BoardState.None;
                }
            }
        } else if (state == BoardState.StopUserMove && stopped) {
            // A user stop only leaves StopUserMove once haltBoard has set stopped.
            stateTimer = 0.0;
            state = BoardState.AutoMove;
        }
        if (scoreBoost > 1) {
            if ((boostTimer -= delta) <= 0.0) {
                scoreBoost = 1;
            }
            if ((wobbleTimer += delta) > 0.07F) {
                wobbleTimer = 0.0;
                wobbleBlocks();
            }
        }
    }

    // adds bouncing arrows at the ends of the fall paths
    public void addFallArrows(c3.e_2 layer) {
        // Skipped once moves and goals are both used up. Each path gets an arrow at its last cell
        // pointing along the last step, pushed half its size plus 16 beyond the cell edge, and
        // bouncing by a fifth of its size. An x below zero is pinned to -25. Each path needs at
        // least two cells.
        if (board.level.getMission().movesLeft <= 0 && board.level.getMission().goalsLeft <= 0) {
            return;
        }
        int size = board.level.paths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<GridPosition> path = board.level.paths.get(i);
            int row = path.get(path.size() - 1).row;
            int col = path.get(path.size() - 1).col;
            c3.b_2 arrow = new ImageActor(Assets.getBorderAtlas().h("fall_arrow"));
            arrow.t0(c3.i_2.disabled);
            arrow.k0(1);
            arrow.u0("fall_arrow");
            float baseX = row * CELL_SIZE;
            float x = (70.0F - arrow.I()) / 2.0F + baseX;
            float y = (board.cols - 1 - col) * CELL_SIZE + (70.0F - arrow.I()) / 2.0F;
            int dx = path.get(path.size() - 2).row - path.get(path.size() - 1).row;
            float moveY;
            float moveX;
            if (path.get(path.size() - 2).col - path.get(path.size() - 1).col <= 0) {
                if (dx > 0) {
                    arrow.o0(-90.0F);
                    x = baseX - arrow.I() / 2.0F - 16.0F;
                    moveX = arrow.I() / 5.0F;
                    moveY = 0.0F;
                } else if (dx >= 0) {
                    y = (board.cols - 1 - col) * CELL_SIZE - arrow.x() / 2.0F - 16.0F;
                    moveY = arrow.x() / 5.0F;
                    moveX = 0.0F;
                } else {
                    arrow.o0(90.0F);
                    row++;
                    x = row * CELL_SIZE - arrow.I() / 2.0F + 13.0F;
                    moveX = -arrow.I() / 5.0F;
                    moveY = 0.0F;
                }
            } else {
                arrow.o0(180.0F);
                y = (board.cols - 1 - col + 1) * CELL_SIZE - arrow.x() / 2.0F + 5.0F;
                moveY = -arrow.x() / 5.0F;
                moveX = 0.0F;
            }
            arrow.m0(x, y);
            if (x < 0.0F) {
                arrow.m0(-25.0F, y);
            }
            arrow.j(d3.a_2.g(d3.a_2.E(d3.a_2.h(moveX, moveY, 0.4F), d3.a_2.h(-moveX, -moveY, 0.1F))));
            layer.F0(arrow);
        }
    }

    /**
     * Counts visible cells in view that are both solid and isBomb.
     */
    public int countSpecials() {
        int count = 0;
        int startViewRow = board.viewRow + board.viewSize;
        for (int r = board.viewRow; r < startViewRow; r++) {
            int startViewCol = board.viewCol + board.viewSize;
            for (int c = board.viewCol; c < startViewCol; c++) {
                Cell cell = board.cellAt(r, c);
                if (Cell.isSolidType(cell.getType()) && !cell.hidden && cell.isBomb()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Jumps to Finish; the update calls onFinish after 0.3 once U0() on scoreLayer is false.
     */
    public void finish() {
        stateTimer = 0.0;
        state = BoardState.Finish;
    }

    /**
     * The request is always recorded. If play is running, the board is in Wait and a listener is
     * set, it stops at once; otherwise PrepareWait honours the request after the current move.
     */
    public void requestStop() {
        userStopRequested = true;
        if (!stopped && state == BoardState.Wait) {
            if (listener != null) {
                state = BoardState.StopUserMove;
                listener.onUserStopped();
            }
        }
    }

    /**
     * States the update dispatches on. Only Wait lets a touch start a match or booster, and the
     * None state matches no branch.
     */
    enum BoardState {
        None,
        Init,
        Wait,
        PrepareWait,
        CheckBoard,
        AfterFall,
        Swap,
        Match,
        Effect,
        Fall,
        MatchFail,
        RefreshBoard,
        RefreshBoardBegin,
        RefreshBoardFinish,
        RefreshFail,
        AutoMove,
        RandomSpecial,
        Finish,
        ExcuteAfterFall,
        MoveFruitClimb,
        StopUserMove,
        Booster,
        WaitMonsterEffect
    }
}

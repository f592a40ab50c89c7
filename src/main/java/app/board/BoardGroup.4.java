package app.board;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.Cell2.CellType;
import game.board.CellList;
import game.board.GameListener;
import app.text.SoundManager;
import app.text.SoundManager.SoundEffect;
import java.util.ArrayList;
import java.util.Hashtable;

public class BoardGroup extends Group {

    private Group effectLayer;
    Group animLayer;

    private static final int TILE_SIZE = 70;

    private GameListener.ActorListener boardListener = null;
    private int multiplier = 1;
    private boolean busy = false, busy2 = false;
    private Board board1;
    private BlockerTile[][] tileActors;
    private int actionId;
    private int index;
    private ArrayList<Cell> randomSpecialCells;
    private int combo = 1;
    private int randomSpecialsLeft = 0;
    private int step;
    Hashtable<String, ParticleEffect> packAtlas;
    private double stateTimer;
    private BoardState state;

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

    /**
     * This applies one hit to a cell. The first matching branch wins: health, then chain, then
     * countdown, then lock, then non-movable blockers, and finally movable or special cells, which
     * are the only ones cleared from the board. spread is used as the column index and timer as
     * the row.
     */
    private void processCell(int spread, int timer, boolean force, boolean triggerSpecial, int delay, boolean showEffects, boolean clearTile, int burstId) {

        // Cells outside the current view are left untouched.
        if (!board1.inView(spread, timer)) return;

        Cell2 cellData = board1.cellAt(spread, timer);

        BlockerTile tileActor = tileActors[spread][timer];
        // A tile still parented to animLayer is mid-move, so it is re-linked before it is hit.
        if (tileActor != null && tileActor.getParent() == animLayer) {
            linkToSameType(tileActor, new Cell(spread, timer));
        }

        if (cellData.health > 0) {
            spawnSwap(spread, timer, false);
        } else if (cellData.chain > 0) {
            breakChain(spread, timer);
        } else if (cellData.countdown > 0) {
            // Precedence makes this !hit || (force && !hitIds.contains(burstId)), so a countdown
            // cell takes one hit normally, and under force only one hit per burst id.
            if (!cellData.hit || force && !cellData.hitIds.contains(burstId)) {
                cellData.hit = true;
                cellData.hitIds.add(burstId);
                collectAt(spread, timer, 5);
            }
        } else if (cellData.lockLevel > 0) {

            CellType act = CellType.sqEmpty;

            boolean hasChildLocker = cellData.hasType(CellType.BigSLocker) || cellData.hasType(CellType.ColorLocker);
            if (hasChildLocker) {
                if (cellData.layers.size() > 0) {
                    // The topmost layer is used here. act stays sqEmpty when the cell has no
                    // layers.
                    act = cellData.layers.get(cellData.layers.size() - 1);
                }
            }

            breakLocker(act, spread, timer, force, burstId);

        } else if (!Cell2.isMovableType(cellData.getType()) && !cellData.isSpecial()) {

            if (cellData.hasCover() && cellData.coverLife > 0) {
                spawnSwapWide(spread, timer);
            } else if (cellData.hasType(CellType.Child)) {

                CellType act = CellType.sqEmpty;

                // A Child cell passes the hit to its parent, so multi-cell objects are damaged and
                // collected at the parent's coordinates.
                Cell2 parentCell = board1.cellAt(cellData.parent.col, cellData.parent.row);
                boolean hasChildLocker = parentCell.hasType(CellType.BigSLocker) || parentCell.hasType(CellType.ColorLocker);
                if (hasChildLocker) {
                    // For a Child, the parent's bottom layer, index 0, is the one passed on.
                    act = board1.cellAt(cellData.parent.col, cellData.parent.row).layers.get(0);
                    breakLocker(act, cellData.parent.col, cellData.parent.row, force, burstId);
                } else if (parentCell.hasType(CellType.monster2x2) || parentCell.hasType(CellType.aqua) ||  parentCell.hasType(CellType.Boat)) {
                    if (!parentCell.hit || force && !parentCell.hitIds.contains(burstId)) {
                        parentCell.hit = true;
                        parentCell.hitIds.add(burstId);
                        collectAt(cellData.parent.col, cellData.parent.row, 5);
                    }
                } else if (parentCell.hasType(CellType.Power2x2)) {
                    if (parentCell.health > 0) {
                        spawnSwap(cellData.parent.col, cellData.parent.row, false);
                    } else {
                        parentCell.activated = true;
                    }
                } else {
                    breakLocker(act, cellData.parent.col, cellData.parent.row, force,  burstId);
                }
            } else if (cellData.hasType(CellType.LockerU)) {
                collectKey(spread, timer);
            } else if (cellData.hasType(CellType.FlipOn)) {
                breakTile(spread, timer);
            } else if (cellData.hasType(CellType.Spider)) {
                killAnt(spread, timer);
            } else if (cellData.hasType(CellType.onion)) {
                clearCell(spread, timer);
            } else if (cellData.hasType(CellType.Power2x2)) {
                if (cellData.health > 0) {
                    spawnSwap(spread, timer, false);
                } else {
                    cellData.activated = true;
                }
            } else if (cellData.hasType(CellType.candle)) {
                collectTomato(spread, timer);
            } else if (cellData.hasCoin()) {
                spawnCoin(spread, timer);
            }

        } else {

            spawnSwapWide(spread, timer);

            if (cellData.isSpecial() && triggerSpecial) {

                if (cellData.hasType(CellType.ThunderH)) {
                    spawnThunder(spread, timer, actionId++);
                    // A triggered special replaces the caller's delay, which is the base for the
                    // score popup below.
                    delay = 500;
                } else if (cellData.hasType(CellType.ThunderV)) {
                    spawnSwapTall(spread, timer, actionId++);
                    delay = 500;
                } else if (cellData.hasType(CellType.Bomb)) {
                    triggerBlast(new Cell(spread, timer), actionId++);
                    delay = 700;
                } else if (cellData.hasType(CellType.ColorPopType1)) {
                    triggerColorPop(new Cell(spread, timer), cellData.getType(), CellType.Type1);
                    delay = 1000;
                } else if (cellData.hasType(CellType.ColorPopType2)) {
                    triggerColorPop(new Cell(spread, timer), cellData.getType(), CellType.Type2);
                    delay = 1000;
                } else if (cellData.hasType(CellType.ColorPopType3)) {
                    triggerColorPop(new Cell(spread, timer), cellData.getType(), CellType.Type3);
                    delay = 1000;
                } else if (cellData.hasType(CellType.ColorPopType4)) {
                    triggerColorPop(new Cell(spread, timer), cellData.getType(), CellType.Type4);
                    delay = 1000;
                } else if (cellData.hasType(CellType.ColorPopType5)) {
                    triggerColorPop(new Cell(spread, timer), cellData.getType(), CellType.Type5);
                    delay = 1000;
                }
            }

            Actor blockerGroup = getActor(spread, timer, true);
            if (blockerGroup instanceof BlockerTile) {

                // The index is -1 when this type is not a collection goal. Otherwise the tile
                // counts while the collected count is below its target.
                int needCount = board1.levelState.collectTypes.indexOf(cellData.getType());
                boolean notCollected = needCount >= 0 && (board1.levelState.collectTargetCounts.get(needCount) < board1.levelState.collectTargets.get(needCount));
                if (notCollected) {
                    if (boardListener != null) {
                        SoundManager.getInstance().playEffect(SoundEffect.GetJewelMission);
                        boardListener.collectJewel(blockerGroup, cellData.getType(), cellData.layer == Cell2.Layer.X2);
                    }
                } else {
                    if (showEffects && clearTile) {
                        if (!cellData.isSpecial()) {
                            // The atlas key is the type name, then a random 1..3, then "_dis". For
                            // example, Type1 with 2 gives "Type12_dis".
                            ParticleEffectActor particleEffect = new ParticleEffectActor(packAtlas.get(cellData.getType().toString() + MathUtils.random(1, 3) + "_dis"));
                            // The tile centre is placed with y flipped so that row 0 sits at the
                            // top. For example, with 9 rows and row 0, y = 8.5 * 70 = 595.
                            particleEffect.setPosition((spread + 0.5f) * TILE_SIZE, (board1.rows - 1 - timer + 0.5f) * TILE_SIZE);
                            effectLayer.addActor(particleEffect);
                            particleEffect.restart();
                        }
                        animLayer.addActor(new TimedRemoval());
                    }
                }

                if (clearTile) {
                    // Dropping the tile from animatingBlocks stops it counting as a moving block.
                    if (animatingBlocks.contains(blockerGroup)) {
                        animatingBlocks.remove(blockerGroup);
                    }

                    ((BlockerTile) blockerGroup).bounceAndRemove();
                }
            }

            if (!cellData.hasType(CellType.sqEmpty)) {

                // Score is delay * multiplier * combo. For example, a Bomb sets delay to 700, and
                // with multiplier 2 and combo 3 the popup shows 4200. A delay of 0 shows no popup.
                if (delay > 0) showScorePopup(delay * multiplier * combo, spread, timer, cellData.getType());

                // Forced hits do not spread to neighbours.
                if (!force) {
                    breakNeighbors(spread, timer);
                }

                // The cell is cleared only after the sound, jewel collection, particle and score
                // steps above, because they all read cellData.getType().
                board1.clearCell(spread, timer);
            }

            // The actor slot is emptied only when the tile itself was removed.
            if (clearTile) tileActors[spread][timer] = null;
        }
    }

    // Kích hoạt hiệu ứng vật phẩm đặc biệt
    private void useSpecialItem(Cell location, Cell2.SpecialItem item) {

        board1.clearViewFlags();

        // Special keeps the current state and timer. Every other item first drops the board to
        // None.
        if (item != Cell2.SpecialItem.Special) {
            this.stateTimer = 0.0f;
            this.state = BoardState.None;
        }
        CellType cellType1 = CellType.Type1;
        Cell2 target = board1.cellAt(location.col, location.row);
        if (target != null && Cell2.isMovableType(target.getType())) cellType1 = target.getType();

        // Every hit caused by this one item shares a single burst id, so forced hits on a
        // countdown or multi-cell parent count once.
        int printID = actionId++;

        if (item == Cell2.SpecialItem.Hammer) {
            processCell(location.col, location.row, false, true, 50, true, true, printID);
            SoundManager.getInstance().playEffect(SoundEffect.Hammer);
        } else if (item == Cell2.SpecialItem.Boom) {
            // The blast starts before the centre cell is processed.
            triggerBlast(location,  printID);
            processCell(location.col, location.row, false, true, 50, true, true, printID);
        } else if (item == Cell2.SpecialItem.ThunderH) {
            processCell(location.col, location.row, false, true, 50, true, true, printID);
            spawnThunder(location.col, location.row, printID);
        } else if (item == Cell2.SpecialItem.ThunderV) {
            // The row snaps to the first row of its view block. For example, with viewSize 9, row
            // 13 becomes 9.
            location.row = (location.row / board1.viewSize) * board1.viewSize;
            processCell(location.col, location.row, false, true, 50, true, true, printID);
            spawnSwapTall(location.col, location.row, printID);
        } else if (item == Cell2.SpecialItem.Special) {

            CellType fx = board1.cellAt(location.col, location.row).getType();
            SoundManager.getInstance().playEffect(SoundEffect.ColorPop);
            CellList actors = new CellList();
            // Every in-view cell that shares the target's type is gathered for the effect.
            for (int i = board1.viewColumn; i < board1.viewColumn + board1.viewSize; i++) {
                for (int j = board1.viewRow; j < board1.viewRow + board1.viewSize; j++) {
                    if (board1.cellAt(i, j).hasType(fx)) {
                        actors.add(new Cell(i, j));
                    }
                }
            }
            triggerSpecialEffect(location, fx, CellType.sqEmpty, actors);

        } else if (item == Cell2.SpecialItem.Nova) {
            processCell(location.col, location.row, false, true, 50, true, true, printID);
        }

        // Item use always ends in the Effect state with the timer reset.
        this.index = 1;
        this.step = 1;
        this.stateTimer = 0.0f;
        this.state = BoardState.Effect;
        flushPendingTiles();
    }

    /**
     * Holds actors that are currently running a move, such as a shuffle. A shuffled actor removes
     * itself when its sequence ends.
     */
    private ArrayList<Actor> animatingBlocks;

    private CellList realCells = new CellList();
    private CellList visualCells = new CellList();

    private void randomSpecial() {
        SoundManager.getInstance().playEffect(SoundEffect.MoveRemain);
        // At most three specials are placed per call, fewer if the remaining count runs out.
        for (int i = 0; i < 3; i++) {
            if (randomSpecialsLeft <= 0) {
                break;
            }
            int frame = MathUtils.random(0, randomSpecialCells.size() - 1);
            final Cell cell = randomSpecialCells.get(frame);
            // The picked cell is removed so that the same cell is never upgraded twice.
            randomSpecialCells.remove(frame);
            final Actor actor = getActor(cell.col, cell.row, true);
            if (actor != null && animLayer != null) {
                // The new special type is set only in the animation callback. With no listener the
                // cell keeps its type, but the counter below is still decremented.
                if (boardListener != null) boardListener.animateActor(actor, new GameListener.Callback() {
                    @Override
                    public void onComplete() {
                        int random = MathUtils.random(1, 3);
                        if (random == 1) {
                            board1.cellAt(cell.col, cell.row).setType(CellType.ThunderH);
                        } else if (random == 2) {
                            board1.cellAt(cell.col, cell.row).setType(CellType.ThunderV);
                        } else {
                            board1.cellAt(cell.col, cell.row).setType(CellType.Bomb);
                        }
                        BlockerTile bt = (BlockerTile) actor;
                        bt.updateIcon(board1.cellAt(cell.col, cell.row));
                        bt.addAction(Actions.sequence(Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.smooth), Actions.delay(0.1f), Actions.scaleBy(-0.25f, -0.25f, 0.05f, Interpolation.smooth)));
                        // Only a callback that finds the counter at zero while the state is still
                        // RandomSpecial moves the board on to AutoMove.
                        if (randomSpecialsLeft == 0 && state == BoardState.RandomSpecial) {
                            stateTimer = -1.0;
                            busy = true;
                            if(state != BoardState.Finish) {
                                state = BoardState.AutoMove;
                            }
                        }
                    }
                });
            }
            if (boardListener != null) boardListener.setAnimating(false);
            randomSpecialsLeft--;
        }
    }

    private void shakeJewels() {
        for (int c = board1.viewColumn; c < board1.viewColumn + board1.viewSize; c++) {
            for (int r = board1.viewRow; r < board1.viewRow + board1.viewSize; r++) {
                if (tileActors[c][r] != null) {
                    float x = 0;
                    float y = 0;
                    // Each tile moves 3 px along one random axis and straight back within 0.07 s,
                    // so its net position does not change.
                    boolean horizontal = MathUtils.randomBoolean();
                    if (horizontal) {
                        boolean left = MathUtils.randomBoolean();
                        if (left) {
                            x = -3;
                        } else {
                            x = 3;
                        }
                    } else {
                        boolean up = MathUtils.randomBoolean();
                        if (up) {
                            y = -3;
                        } else {
                            y = 3;
                        }
                    }

                    tileActors[c][r].addAction(Actions.sequence(Actions.moveBy(x, y, 0.035f), Actions.moveBy(-x, -y, 0.035f)));
                }
            }
        }
    }

    private boolean shuffleBoard() {
        ArrayList<Integer> shuffleKeyList = new ArrayList<>();

        // This is the pixel centre of the view, with y flipped. For example, with viewColumn 0,
        // viewRow 0, viewSize 9 and rows 9, startX = 4 * 70 = 280 and startY = (8 - 4) * 70 = 280.
        float startX = (board1.viewColumn + (board1.viewSize - 1)) / 2f * TILE_SIZE;
        float startY = (board1.rows - 1 - (board1.viewRow + (board1.viewSize - 1)) / 2f) * TILE_SIZE;

        for (int c = board1.viewColumn; c < board1.viewColumn + board1.viewSize; c++) {
            for (int r = board1.viewRow; r < board1.viewRow + board1.viewSize; r++) {
                Cell2 cell = board1.cellAt(c, r);
                // Only movable, unlocked cells take part in the shuffle.
                if (Cell2.isMovableType(cell.getType()) && !cell.locked) {
                    // Each cell is packed as c * rows + r and unpacked with / and %. For example,
                    // with 9 rows, c = 2 and r = 5 give 23, and 23 / 9 = 2, 23 % 9 = 5. This holds
                    // only while r < rows.
                    shuffleKeyList.add(c * board1.rows + r);
                    Actor cc = getActor(c, r, true);
                    if (cc != null) {
                        animatingBlocks.add(cc);
                        float x = MathUtils.random(0f, 35f);
                        float y = MathUtils.random(0f, 35f);
                        BlockerTile ca = (BlockerTile) cc;
                        // Tiles gather at the centre, jitter four times and then undo the offset,
                        // ending at the gather point after 1.2 s in total.
                        ca.addAction(Actions.sequence(Actions.moveTo(startX, startY, 0.3f),
                                Actions.moveBy(-x, -y, 0.05f),
                                Actions.repeat(4, Actions.sequence(Actions.moveBy(2 * x, 2 * y, 0.1F), Actions.moveBy(-2 * x, -2 * y, 0.1F))),
                                Actions.moveBy(x, y, 0.05f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatingBlocks.remove(ca);
                                    }
                                })));
                    }
                }
            }
        }

        int attemptsLeft = 0;
        while (true) {
            attemptsLeft++;
            int listLength = shuffleKeyList.size();
            for (int i = 0; i < listLength; i++) {
                int frame = MathUtils.random(0, listLength - 1);
                if (i != frame) {
                    int ss = shuffleKeyList.get(i) / board1.rows;
                    int sr = shuffleKeyList.get(i) % board1.rows;
                    int ts = shuffleKeyList.get(frame) / board1.rows;
                    int tr = shuffleKeyList.get(frame) % board1.rows;

                    // The model cells and tileActors are swapped together, so each actor stays at
                    // the same index as its cell.
                    board1.cellAt(ss, sr).swapWith(board1.cellAt(ts, tr));

                    BlockerTile block = tileActors[ss][sr];
                    tileActors[ss][sr] = tileActors[ts][tr];
                    tileActors[ts][tr] = block;
                }
            }

            // The count is checked before markGroups, so the 40th shuffle is never tested. On
            // false the board keeps its last shuffled layout.
            if (attemptsLeft == 40) {
                return false;
            }
            if (board1.markGroups()) {
                break;
            }
        }

        return true;
    }

    private void updateCandles() {
        // Candles stop updating once the candle goal is met.
        if (board1.levelState.candleDone >= board1.levelState.candle) return;

        for (int r = board1.viewRow; r < board1.viewRow + board1.viewSize; r++) {
            for (int c = board1.viewColumn; c < board1.viewColumn + board1.viewSize; c++) {
                Cell2 cd = board1.cellAt(c, r);
                if (cd.hasType(CellType.candle)) {
                    // Phase 0 is idle. A lit candle steps 1, 2, 3, then resets to 0 and blows out
                    // on the second call after it is lit.
                    if (cd.phase > 0) {
                        cd.phase++;
                        if (cd.phase > 2) {
                            cd.phase = 0;
                            Actor updateActor = getActor(c, r, true);
                            if (updateActor instanceof BlockerTile) {
                                Actor followActor = ((BlockerTile) updateActor).findByTag("ICON_TAG");
                                if (followActor instanceof CandleActor) {
                                    ((CandleActor) followActor).blowOut();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void animateClearedTiles() {

        for (int c = board1.viewColumn; c < board1.viewColumn + board1.viewSize; c++) {
            // Rows are walked from the bottom of the view upward in each column.
            for (int r = board1.viewRow + board1.viewSize - 1; r >= board1.viewRow; r--) {
                Cell2 cd = board1.cellAt(c, r);
                if (Cell2.isMovableType(cd.getType()) && !cd.locked) {
                    Actor blockActor = getActor(c, r, true);
                    if (blockActor != null) {
                        float startX = c * TILE_SIZE;
                        float startY = (board1.rows - 1 - r) * TILE_SIZE;
                        final BlockerTile tile = (BlockerTile) blockActor;
                        // The tile is reparented to animLayer until the move finishes, then linked
                        // to its neighbours of the same type.
                        animLayer.addActor(tile);
                        final int col = c;
                        final int row = r;
                        blockActor.addAction(Actions.sequence(Actions.moveTo(startX, startY, 0.3f, Interpolation.pow5Out), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                linkToSameType(tile, new Cell(col, row));
                            }
                        })));
                    }
                }
            }
        }
    }

    private void toggleDoors() {
        // Doors stop toggling once the flip goal is met.
        if (board1.levelState.clearFlipDone >= board1.levelState.clearFlip) return;
        for (int r = board1.viewRow; r < board1.viewRow + board1.viewSize; r++) {
            for (int c = board1.viewColumn; c < board1.viewColumn + board1.viewSize; c++) {
                Cell2 cd = board1.cellAt(c, r);
                boolean changed = false;
                // Phases 0↔1 and 2↔3 toggle and 5 goes to 1. Any other phase is left as it is, but
                // the icon is still refreshed.
                if (cd.hasType(CellType.FlipOn)) {
                    if (cd.phase == 0) {
                        cd.phase = 1;
                        SoundManager.getInstance().playEffect(SoundEffect.DoorClose);
                    } else if (cd.phase == 1) {
                        cd.phase = 0;
                        SoundManager.getInstance().playEffect(SoundEffect.DoorOpen);
                    } else if (cd.phase == 2) {
                        cd.phase = 3;
                        SoundManager.getInstance().playEffect(SoundEffect.DoorClose);
                    } else if (cd.phase == 3) {
                        cd.phase = 2;
                        SoundManager.getInstance().playEffect(SoundEffect.DoorOpen);
                    } else if (cd.phase == 5) {
                        cd.phase = 1;
                        SoundManager.getInstance().playEffect(SoundEffect.DoorClose);
                    }
                    changed = true;
                }
                if (changed) {
                    Actor blockerActor = getActor(c, r, true);
                    if (blockerActor != null) ((BlockerTile) blockerActor).updateIcon(cd);
                }
            }
        }
    }

    private void updateGeckos() {
        // Geckos stop advancing once the gecko goal is met.
        if (board1.levelState.geckoDone >= board1.levelState.gecko) return;
        for (int r = board1.viewRow; r < board1.viewRow + board1.viewSize; r++) {
            for (int c = board1.viewColumn; c < board1.viewColumn + board1.viewSize; c++) {
                Cell2 cd = board1.cellAt(c, r);
                if (cd.hasType(CellType.gecko)) {
                    cd.geckoState = Cell2.nextGeckoState(cd.geckoState);
                    Actor updateActor = getActor(c, r, true);
                    if (updateActor instanceof BlockerTile) {
                        Actor followActor = ((BlockerTile) updateActor).findByTag("ICON_TAG");
                        if (followActor instanceof GeckoActor) {
                            ((GeckoActor) followActor).changeGecko(cd);
                        }
                    }
                }
            }
        }
    }
}

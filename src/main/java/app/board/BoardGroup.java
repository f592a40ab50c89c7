package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import app.data.LevelInfo;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.CellList;
import game.board.GameListener;
import app.text.SoundManager;
import app.text.SoundManager.SoundEffect;
import app.ui.Assets;

/**
 * Board view for one Board: cells are 70 px squares, and row 0 is drawn at the top because every
 * screen y below is computed as (rows - 1 - row) * 70.
 */
public class BoardGroup extends Group {

    private Board board;
    private double stateTimer;
    private double centerY;
    private CellList cellQueue = new CellList();
    private CellList markedCells = new CellList();
    private Cell cursor;
    private GameListener.ActorListener boardListener = null;
    private int multiplier = 1;
    private boolean hasPendingMatch = false;
    private boolean busy = false;
    private boolean hasSwapped = false;
    private int activeSlot = 0;
    private int matchRound = 1;
    private int idleCount = 0;
    private double comboWindow = 0;
    private double cascadeTimer = 0;
    private double hintTimer = 0;
    private int pendingEffects = 0;
    private boolean isLocked = false;
    private double accumulatedTime;
    private LevelInfo levelInfo;
    private int scoreCount;
    private int touchPointer;
    private float startX;
    private float startY;

    private CellOverlay[][] cellActors;
    private BlockerTile[][] tileActors;
    private BlockerTile[][] fruitActors;

    private Group overlayLayer;
    private Group fallLayer;
    Group frontLayer;

    private Group blockerLayer;
    private Group effectLayer;
    Group animLayer;
    private Group auxLayer;
    private Group topLayer;

    private boolean isStopped;
    private boolean boardChecking;
    private int cycleCount;
    private int moveIndex;
    private ArrayList<Cell> pendingCells;
    private ArrayList<Actor> animatingBlocks;
    private boolean isRefreshing;
    Hashtable<String, ParticleEffect> textureCache;
    private RegionActor backgroundImage;
    private BoardState state;

    /**
     * Column and row offsets of the four edge neighbours, read pairwise: (0,+1), (-1,0), (0,-1),
     * (+1,0); diagonals are never visited.
     */
    private int[] dirX = {0, -1, 0, 1};
    private int[] dirY = {1, 0, -1, 0};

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

    public BoardGroup(Board board) {
        state = BoardState.None;
        isStopped = false;
        boardChecking = false;

        cycleCount = 0;
        moveIndex = 0;

        pendingCells = new ArrayList<>();
        animatingBlocks = new ArrayList<>();

        isRefreshing = false;

        this.board = board;

        stateTimer = 0;
        centerY = 0;

        isStopped = false;

        hintTimer = 2.0;

        ArrayList<Cell> cells = new ArrayList<>();
        textureCache = new Hashtable<>();

        // Each name is both the effect file under effects/ and the textureCache key; the break
        // methods look effects up by these exact strings, so a renamed entry yields a null lookup
        // there.
        String[]names= {"Type11_dis","Type21_dis","Type31_dis","Type41_dis",
                "Type12_dis","Type22_dis", "Type32_dis", "Type42_dis",
                "Type13_dis","Type23_dis","Type33_dis","Type43_dis",
                "ice_break", "celltype_break","fall_cover_break","onion_break","superchain_break","superchain_final_break","flipblocker_break","spiderblocker_break",
                "bigblocker_break", "locker_break","iron_break","iron2_break",
                "cage_break",
                "egg_break"};

        for (String name : Arrays.asList(names)) {
            ParticleEffect atlas = new ParticleEffect();
            atlas.load(Gdx.files.internal("effects/" + name + ".xml"), Assets.getEffectAtlas());
            textureCache.put(name, atlas);
        }

        backgroundImage = new RegionActor(Assets.getDialogAtlas().findRegion("blur"));
        backgroundImage.setPosition(-2,-2);
        backgroundImage.setSize(800,1344);

        stateTimer = 0;
        state = BoardState.Init;

        // The group spans the whole grid, e.g. 9 columns by 10 rows gives 630 x 700 px.
        this.setSize(board.columns * 70.0F, board.rows * 70.0F);
    }

    /**
     * Removes one cover layer; the hit flag limits this to once per cell until it is cleared
     * elsewhere, and isBoss bypasses that limit.
     */
    private void breakCover(int x, int y, boolean isBoss) {
        Cell2 cell2 = board.cellAt(x, y);
        if (cell2.hits > 0 && (isBoss || !cell2.hit)) {
            cell2.hit = true;
            if (cell2.isCovered()) {
                if (cell2.hasType(Cell2.CellType.Power2x2)) {
                    // The effect is chosen from hits before the decrement below, so hits == 3
                    // plays the first-layer effect; other counts play none.
                    if(cell2.hits == 3) {
                        ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("locker_break"));
                        // A Power2x2 origin spans rows y and y-1, so rows-1-y+1 puts the effect on
                        // the horizontal line between its two rows.
                        effect.setPosition((x + 1.5f) * 70.0F, (board.rows - 1 - y + 1) * 70.0F);
                        effectLayer.addActor(effect);
                        effect.restart();
                    }else  if(cell2.hits == 2) {
                        ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("iron_break"));
                        effect.setPosition((x + 1.0f) * 70.0F, (board.rows - 1 - y + 1) * 70.0F);
                        effectLayer.addActor(effect);
                        effect.restart();
                    }
                    else  if(cell2.hits == 1) {
                        ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("iron2_break"));
                        effect.setPosition((x + 1.0f) * 70.0F, (board.rows - 1 - y + 1) * 70.0F);
                        effectLayer.addActor(effect);
                        effect.restart();
                    }
                } else{
                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("fall_cover_break"));
                    effect.setPosition((x + 0.5f) * 70.0F, (board.rows - 1 - y + 0.5f) * 70.0F);
                    effectLayer.addActor(effect);
                    effect.restart();
                }
            } else {
                ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("ice_break"));
                effect.setPosition((x + 0.5f) * 70.0F, (board.rows - 1 - y + 0.5f) * 70.0F);
                effectLayer.addActor(effect);
                effect.restart();
            }

            cell2.hits--;

            board.releaseCell(cell2);
            SoundManager.getInstance().play(SoundEffect.BreakDoor);
            Actor actor = getActor(x, y, true);
            if (actor instanceof BlockerTile) {
                BlockerTile blockerTile = (BlockerTile) actor;
                blockerTile.updateIce(cell2);
            }
        }
    }

    /**
     * Applies up to hits damage to a cell's remaining counter, spawning per-hit collectibles for
     * aqua and Boat cells.
     */
    private void damageBlocker(int x, int y, int hits) {
        Cell2 cell2 = board.cellAt(x, y);
        if (cell2.remaining > 0) {
            // Clamped so remaining never goes negative and the per-hit loops below run only for
            // hits actually taken: remaining 2 with hits 5 counts 2.
            if (cell2.remaining < hits) {
                hits = cell2.remaining;
            }
            cell2.remaining -= hits;
            Boolean boatCollected = false;
            Boolean fishCollected = false;
            Actor actor = getActor(x, y, true);
            if (actor != null) {
                BlockerTile blockerTile = (BlockerTile) actor;
                blockerTile.updateSuperChain(cell2);
                if (cell2.hasType(Cell2.CellType.aqua) && boardListener != null) {
                    fishCollected = true;
                    AquaTile aquaTile = null;
                    if (actor instanceof BlockerTile) {
                        Actor icon = blockerTile.findByTag("ICON_TAG");
                        if (icon instanceof AquaTile) {
                            aquaTile = (AquaTile) icon;
                        }
                    }
                    if (aquaTile != null) {
                        for (int i = 0; i < hits; i++) {
                            boardListener.onFishCaught(aquaTile.createAquaSprite());
                            SoundManager.getInstance().play(SoundEffect.CatchFish);
                        }
                    }
                    if (aquaTile != null) {
                        aquaTile.updateCount(cell2.remaining);
                    }
                    if (cell2.remaining == 0 && aquaTile != null) {
                        aquaTile.bounceOut();
                        SoundManager.getInstance().play(SoundEffect.BoatRockCollect);
                    }
                } else if (cell2.hasType(Cell2.CellType.Boat)) {
                    CowActor cowActor = null;
                    if (actor instanceof BlockerTile) {
                        Actor icon = blockerTile.findByTag("ICON_TAG");
                        if (icon instanceof CowActor) {
                            cowActor = (CowActor) icon;
                        }
                    }
                    if (cowActor != null) {
                        boatCollected = true;
                        for (int i = 0; i < hits; i++) {
                            boardListener.onBoatCollected(cowActor.spawnRock(cell2));
                        }
                        SoundManager.getInstance().play(SoundEffect.BoatRockCollectDecreaseVolume);
                    }
                    if (cell2.remaining == 0 && cowActor != null) {
                        cowActor.resetCow();
                        SoundManager.getInstance().play(SoundEffect.BoatRockGoHome);
                    }
                }
            }
            // The generic break sound plays only when neither a fish nor a rock was spawned on
            // this call.
            if (!fishCollected && !boatCollected) {
                SoundManager.getInstance().play(SoundEffect.BreakSuperChain);

            }
            if (cell2.remaining == 0) {
                if (Cell2.isSuperChainType(cell2.getType())) {
                    if (boardListener != null) {
                        boardListener.onSuperChainFinal(actor);
                    }
                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("superchain_final_break"));
                    effect.setPosition((x + 0.5f) * 70.0F, (board.rows - 1 - y + 0.5f) * 70.0F);
                    effectLayer.addActor(effect);
                    effect.restart();
                    board.releaseCell(cell2);
                } else {
                    if (cell2.hasType(Cell2.CellType.monster)) {
                        if (boardListener != null) {
                            boardListener.onMonsterHit(actor);
                        }
                    } else if (cell2.hasType(Cell2.CellType.monster2)) {
                        if (boardListener != null) {
                            boardListener.onMonster2Hit(actor);
                        }
                    } else if (cell2.hasType(Cell2.CellType.monster2x2)) {
                        if (boardListener != null) {
                            boardListener.onMonster2x2Hit(actor);
                        }
                        // Multi-cell blockers are anchored at their origin and extend right and
                        // toward lower row indices; see clearArea.
                        clearArea(x, y, 2, 2);
                    } else if (cell2.hasType(Cell2.CellType.aqua)) {
                        clearArea(x, y, 3, 2);
                    } else if (cell2.hasType(Cell2.CellType.Boat)) {
                        clearArea(x, y, 2, 1);
                    }
                    // Done for every non-superchain type, so single-cell blockers are cleared here
                    // and area blockers have their origin cleared a second time.
                    tileActors[x][y] = null;
                    board.clearCell(x, y);
                }
                // Checked after every blocker that reaches zero, so onBoardEmpty can fire more
                // than once if later calls also find no obstacles.
                if (board.hasNoObstacles(true) && boardListener != null) {
                    boardListener.onBoardEmpty();
                }
            } else if (Cell2.isSuperChainType(cell2.getType())) {
                // One superchain_break effect per hit taken, so a 2-hit blow shows two overlapping
                // effects.
                for (int i = 1; i <= hits; i++) {
                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("superchain_break"));
                    effect.setPosition((x + 0.5f) * 70.0F, (board.rows - 1 - y + 0.5f) * 70.0F);
                    effectLayer.addActor(effect);
                    effect.restart();
                }
            }
        }
    }

    /**
     * Clears columns x .. x+width-1 and rows y down to y-height+1; a 2x2 at (3,5) clears (3,5),
     * (3,4), (4,5) and (4,4). No bounds check is made.
     */
    private void clearArea(int x, int y, int width, int height) {
        for (int i = x; i < x + width; i++) {
            for (int j = y; j > y - height; j--) {
                tileActors[i][j] = null;
                board.clearCell(i, j);
            }
        }
    }

    /**
     * Applies side damage from a cleared cell at (x,y) to its four neighbours; the cleared cell's
     * type is passed to breakCell as the source.
     */
    private void breakNeighbors(int x, int y) {
        for (int k = 0; k < 4; k++) {
            int i = x + dirX[k];
            int j = y + dirY[k];
            if (board.inView(i, j)) {
                Cell2 c = board.cellAt(i, j);
                if (board.isFreeCell(i, j)) {
                    if (!c.hit || c.isOpen() || c.hasType(Cell2.CellType.Child)) {
                        if (c.hits > 0) {
                            // Cells already in cellQueue are skipped so a cover is not broken
                            // twice in one pass.
                            if (!cellQueue.containsCell(new Cell(i, j))) {
                                breakCover(i, j, false);
                            }
                        } else if (c.hasType(Cell2.CellType.Child)) {
                            // A Child cell belongs to a larger blocker, so damage is redirected to
                            // its origin cell; a covered Power2x2 origin only loses a cover layer.
                            Cell cell = c.origin;
                            Cell2 cell2 = board.cellAt(cell.col, cell.row);
                            if (cell2.hasType(Cell2.CellType.Power2x2)) {
                                if (cell2.hits > 0) {
                                    breakCover(cell.col, cell.row, false);
                                }
                            } else {
                                breakCell(board.cellAt(x, y).getType(), cell.col, cell.row, false, 0);
                            }
                        } else if (c.hasType(Cell2.CellType.LockerU)) {
                            collectKey(i, j);
                        } else if (c.hasType(Cell2.CellType.FlipOn)) {
                            breakTile(i, j);
                        } else if (c.hasType(Cell2.CellType.Spider)) {
                            killAnt(i, j);
                        } else if (c.hasType(Cell2.CellType.candle)) {
                            collectTomato(i, j);
                        } else if (c.hasType(Cell2.CellType.onion)) {
                            clearCell(i, j);
                        } else if (c.isCoin()) {
                            spawnCoin(i, j);
                        } else {
                            breakCell(board.cellAt(x, y).getType(), i, j, false, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Slides a copy of every listed cell except cursor into the cursor's cell and fades it,
     * calling callback once all copies finish.
     */
    private void animateRemovedFruits(CellList list, GameListener.Callback callback) {
        // A single-entry list is taken to be the cursor alone, so nothing animates.
        if (list.size() == 1 && callback != null) {
            callback.call();
        } else {
            // pendingEffects counts live copies; each Runnable decrements it and the last one to
            // finish fires callback.
            pendingEffects = 0;
            int duration = 0;

            for (int index = 0; index < list.size(); index++) {
                Cell i = list.get(index);
                if (!i.sameAs(cursor)) {
                    pendingEffects++;

                    BlockerTile blocker = new BlockerTile(board.cellAt(i.col, i.row), false);
                    blocker.setPosition(i.col * 70.0F, (board.rows - 1 - i.row) * 70.0F);
                    animLayer.addActor(blocker);

                    float dx = 0;
                    float dy = 0;
                    int steps = 0;

                    // Cells are expected to share a row or a column with cursor; a cell differing
                    // in both only moves horizontally.
                    if (i.col != cursor.col) {
                        dx = (cursor.col - i.col) * 70.0F;
                        steps = Math.abs(cursor.col - i.col);
                    } else {
                        // Negated because screen y grows as row shrinks.
                        dy = -(cursor.row - i.row) * 70.0F;
                        steps = Math.abs(cursor.row - i.row);
                    }

                    if (duration < steps) {
                        duration = steps;
                    }

                    MoveByAction b = Actions.moveBy(dx, dy, steps * 0.15F, Interpolation.pow5Out);
                    // The fade starts one step before the move ends and lasts one step, so both
                    // finish together: 3 cells away moves for 0.45 s, waits 0.3 s, then fades for
                    // 0.15 s.
                    ParallelAction effect = Actions.sequence(Actions.delay((steps - 1) * 0.15F), Actions.alpha(0.0F, 0.15F), Actions.run(new Runnable() {
                        public void run() {
                            blocker.remove();
                            BoardGroup.this.pendingEffects = pendingEffects - 1;
                            if (callback != null && pendingEffects == 0) {
                                callback.call();
                            }
                        }
                    }));
                    blocker.addAction(Actions.parallel(b, effect));
                }
            }
        }
    }

    /**
     * Builds fall animations from each moving cell's chain, where entry 0 is the start cell and
     * the last entry is the landing cell, then rebuilds tileActors at the path cells.
     */
    private void updateFallingFruits() {
        int pathCount = board.paths.size();

        for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
            ArrayList<Cell> path = board.paths.get(pathIndex);
            int size = path.size();

            // All path slots are emptied first so the loop below can fill them by landing cell
            // without leftovers from the previous layout.
            for (int i = 0; i < size; i++) {
                fruitActors[path.get(i).col][path.get(i).row] = null;
            }
        }

        // Last parallel step built; a flying fruit's first move joins its fade-in
        ParallelAction parallel = null;
        // Paths and cells are walked from the end.
        for (int pathIndex = board.paths.size() - 1; pathIndex >= 0; pathIndex--) {
            ArrayList<Cell> path = board.paths.get(pathIndex);

            for (int i = path.size() - 1; i>= 0; i--) {
                int col = path.get(i).col;
                int row = path.get(i).row;
                Cell2 cell2 = board.cellAt(col, row);
                if (cell2.moving) {
                    ParallelAction sequence;
                    Cell b = cell2.chain.get(0);
                    Actor actor;
                    // A flying fruit gets a new tile at its start position in fallLayer; a falling
                    // one reuses the existing actor and is detached from its start slot.
                    if (cell2.flying) {
                        actor = createTile(col, row, b.col * 70.0F, (board.rows - 1 - b.row) * 70.0F, false);
                        fallLayer.addActor(actor);
                    } else {
                        actor = getActor(b.col, b.row, true);
                        tileActors[b.col][b.row] = null;
                    }
                    if (actor instanceof BlockerTile) {
                        animatingBlocks.add(actor);
                        sequence = Actions.sequence();
                        if (cell2.flying) {
                            // Flying tiles start invisible and wait cell2.delay before fading in.
                            sequence.addAction(Actions.alpha(0.0F));
                            sequence.addAction(Actions.delay(cell2.delay));
                            parallel = Actions.parallel(Actions.alpha(1.0F, 0.0425F));
                        } else if (cell2.chain.get(0).state != null && cell2.chain.get(0).state.disappear) {
                            float c = cell2.chain.get(0).state.offsetX;
                            float d = cell2.chain.get(0).state.offsetY;
                            parallel = Actions.parallel(
                                    Actions.sequence(Actions.alpha(0.0F, 0.0425F)),
                                    Actions.moveTo((cell2.chain.get(0).col + c) * 70.0F, (board.rows - 1 - (cell2.chain.get(0).row + d)) * 70.0F, 0.0425F)
                            );
                            sequence.addAction(parallel);
                        }

                        int k1 = cell2.chain.size();

                        for (int i1 = 1; i1 < k1; i1++) {
                            // Entering through an appear cell jumps to the offset position, then
                            // fades in while moving into the cell over 0.0425 s.
                            if (cell2.chain.get(i1).state != null && cell2.chain.get(i1).state.appear) {
                                float c = cell2.chain.get(i1).state.offsetX;
                                float d = cell2.chain.get(i1).state.offsetY;
                                sequence.addAction(Actions.moveTo((cell2.chain.get(i1).col + c) * 70.0F, (board.rows - 1 - (cell2.chain.get(i1).row + d)) * 70.0F));
                                parallel = Actions.parallel(Actions.alpha(1.0F, 0.0425F), Actions.moveTo(cell2.chain.get(i1).col * 70.0F, (board.rows - 1 - cell2.chain.get(i1).row) * 70.0F, 0.0425F));
                                sequence.addAction(parallel);
                            } else {
                                // 0.085 s per cell in a straight line and 0.085 s for any diagonal
                                // step: a 3-row vertical drop takes 0.255 s.
                                float dy = 0.0F;
                                if (cell2.chain.get(i1).col == cell2.chain.get(i1 - 1).col) {
                                    dy = 0.085F * Math.abs(cell2.chain.get(i1).row - cell2.chain.get(i1 - 1).row);
                                } else if (cell2.chain.get(i1).row != cell2.chain.get(i1 - 1).row) {
                                    dy = 0.085F;
                                } else {
                                    dy = 0.085F * Math.abs(cell2.chain.get(i1).col - cell2.chain.get(i1 - 1).col);
                                }

                                if (i1 == 1 && cell2.flying) {
                                    parallel.addAction(Actions.moveTo(cell2.chain.get(i1).col * 70.0F, (board.rows - 1 - cell2.chain.get(i1).row) * 70.0F, dy));
                                    sequence.addAction(parallel);
                                } else {
                                    sequence.addAction(Actions.moveTo(cell2.chain.get(i1).col * 70.0F, (board.rows - 1 - cell2.chain.get(i1).row) * 70.0F, dy));
                                    if (cell2.chain.get(i1).state != null && cell2.chain.get(i1).state.disappear && i1 < cell2.chain.size() - 1) {
                                        float c = cell2.chain.get(i1).state.offsetX;
                                        float d = cell2.chain.get(i1).state.offsetY;
                                        parallel = Actions.parallel(
                                                Actions.sequence(Actions.alpha(0.0F, 0.0425F)),
                                                Actions.moveTo((cell2.chain.get(i1).col + c) * 70.0F, (board.rows - 1 - (cell2.chain.get(i1).row + d)) * 70.0F, 0.0425F)
                                        );
                                        sequence.addAction(parallel);
                                    }
                                }
                            }
                        }

                        // Needs at least two chain entries. A vertical landing squashes to 1.3 x
                        // 0.75, a sideways one stretches to 0.75 x 1.3, both with a 3 px bounce,
                        // ending at scale 1.
                        if (cell2.chain.get(cell2.chain.size() - 1).col == cell2.chain.get(cell2.chain.size() - 2).col) {
                            sequence.addAction(Actions.parallel(
                                    Actions.sequence(
                                            Actions.moveBy(0.0F, 3.0F, 0.03F, Interpolation.h),
                                            Actions.moveBy(0.0F, -3.0F, 0.03F, Interpolation.g_3)
                                    ),
                                    Actions.sequence(
                                            Actions.scaleTo(1.3F, 0.75F, 0.1F),
                                            Actions.scaleTo(0.9F, 1.1F, 0.05F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.05F)
                                    )
                            ));
                        } else {
                            sequence.addAction(Actions.parallel(
                                    Actions.sequence(
                                            Actions.moveBy(0.0F, 3.0F, 0.03F, Interpolation.h),
                                            Actions.moveBy(0.0F, -3.0F, 0.03F, Interpolation.g_3)
                                    ),
                                    Actions.sequence(
                                            Actions.scaleTo(0.75F, 1.3F, 0.08F),
                                            Actions.scaleTo(1.1F, 0.9F, 0.05F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.05F)
                                    )
                            ));
                        }

                        // The actor is recorded at its landing cell at once, before its animation
                        // finishes.
                        fruitActors[cell2.chain.get(cell2.chain.size() - 1).col][cell2.chain.get(cell2.chain.size() - 1).row] = (BlockerTile) actor;
                        Actor current = actor;

                        sequence.addAction(Actions.run(new Runnable() {
                            public void run() {
                                // Removed when the sequence ends, so animatingBlocks holds only
                                // tiles still in motion.
                                animatingBlocks.remove(current);
                            }
                        }));

                        actor.addAction(sequence);
                    }

                    // Reset even when the actor is not a BlockerTile, so the chain is never
                    // replayed.
                    cell2.flying = false;
                    cell2.delay = 0;
                    cell2.chain.clear();
                }
            }
        }

        pathCount = board.paths.size();

        for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
            ArrayList<Cell> path = board.paths.get(pathIndex);
            int size = path.size();

            for (int i = 0; i < size; i++) {
                int col = path.get(i).col;
                int row = path.get(i).row;

                if (fruitActors[col][row] != null) {
                    tileActors[col][row] = fruitActors[col][row];
                    // Actors whose parent is fallLayer, namely new flying tiles, are passed to
                    // fallLayer.W0 and linked to their landing cell.
                    if (tileActors[col][row].getParent().equals(fallLayer)) {
                        fallLayer.removeActor(tileActors[col][row]);
                        linkToSameType(tileActors[col][row], path.get(i));
                    }
                }
            }
        }
    }

}

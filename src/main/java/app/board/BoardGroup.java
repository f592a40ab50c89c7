/*
 * Draws one Board as a scene2d group and runs play through a state machine stepped in act(). A tap
 * in Wait picks the touched group, Match resolves it through processCell and the hit helpers,
 * Effect waits for the animation and action layers to empty, and Fall waits for moving tiles.
 * AfterFall, CheckBoard and PrepareWait then lead back to Wait, or into the AutoMove and Finish
 * end sequence. Every hit changes the board model first, and tileActors, cellActors and
 * fruitActors, indexed [col][row], follow it. buildBoard must run before any frame or hit, because
 * it creates every layer and actor array.
 */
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
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.CellList;
import game.board.GameListener;
import app.text.SoundManager;
import app.text.SoundManager.SoundEffect;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.math.MathUtils;
import app.dialog.FreeCoinDialog;
import game.board.GamePrefs;
import game.board.Cell2.CellType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import game.effect.BigBombEffect;
import game.effect.SmallBombEffect;
import java.util.Iterator;
import app.spine.SpineActor;
import game.effect.BoardAnimationGroup;
import game.effect.CrossBlastEffect;
import game.effect.LineBlastEffect;
import game.effect.ThunderSpecialEffect;
import java.util.Random;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import game.board.Level;
import java.lang.reflect.Array;

/**
 * Board view for one Board: cells are 70 px squares, and row 0 is drawn at the top because every
 * screen y below is computed as (rows - 1 - row) * 70.
 *
 * Board view. Cells sit on a 70-unit grid with row 0 at the top: x = col * 70, y = (rows - 1 -
 * row) * 70. tileActors is indexed [col][row].
 *
 * Board cells are 70 px square. Row 0 is drawn at the top, so a row's y is (rows - 1 - row) * 70.
 *
 * This is the board view. Cells are 70 units apart with row 0 at the top, and the class runs the
 * thunder blasts and the breaking of blocker cells.
 */
public class BoardGroup extends Group {

    /**
     * Model being drawn. Every hit method changes the cell here first, and the actor arrays and
     * layers are then brought in line with it.
     */
    private Board board;
    /**
     * Timer of the current act() state. Most states step on once it reaches a small threshold such
     * as 0.05 s, and then reset it to 0. Negative values set elsewhere lengthen the next wait: -5
     * when a 2x2 power fires, -0.05 when its delayed hit lands, and -1.0 after the last random
     * special.
     */
    private double stateTimer;
    /**
     * Seconds spent untouched in Wait. At 5 or more act() runs animateHints, and both animateHints
     * and resetSelection set it back to 0.
     */
    private double idleTime;
    /**
     * Cells of the group found at the last accepted tap. resolveMatches consumes it.
     * breakNeighbors skips covers on cells in this list, because processCell hits those cells
     * directly and a second hit from a neighbour would take two layers.
     */
    private CellList cellQueue = new CellList();
    /**
     * Cells pulsed by the last hint. resetSelection stops the animation on the first two entries
     * and empties the list.
     */
    private CellList hintCells = new CellList();
    /**
     * Last cell tapped while the machine was in Wait. resolveMatches, completeSpecialFruit and
     * animateRemovedFruits treat it as the spot where matched fruits gather and where any new
     * special is made.
     */
    private Cell cursor;
    /**
     * Receiver of game events, set through setBoardListener. touchDown, showLevelHint, the thunder
     * visuals and PrepareWait's reshuffle call it without a null check, so it has to be set before
     * play starts.
     */
    private GameListener.ActorListener boardListener = null;
    /**
     * Score factor used by the popups in processCell and breakCell. PrepareWait sets it to 1 at
     * every turn end.
     */
    private int multiplier = 1;
    /**
     * Set by lockInput and cleared by prepareWait and startCheck. While it is set, PrepareWait
     * goes to AutoMove instead of Wait, StopUserMove leaves for AutoMove, and a failed shuffle
     * finishes the level instead of reporting RefreshFail.
     */
    private boolean hasPendingMatch = false;
    /**
     * True while AutoMove must first fire the specials already on the board through bounceTiles.
     * beginBooster and the last random special set it, and AutoMove clears it once no special is
     * left.
     */
    private boolean busy = false;
    /**
     * Set by lockInput and cleared in PrepareWait. AfterFall skips collectOnePower only while
     * hasPendingMatch is set and this flag is false.
     */
    private boolean hasSwapped = false;
    /**
     * Number of random specials still to place in the end sequence. beginBooster sets it, AutoMove
     * clamps it to the number of empty cells, and randomSpecial lowers it by one per pick.
     */
    private int comboLevel = 0;
    /**
     * multiplier and comboCount both start at 1, so the first points shown are the base 50.
     */
    private int comboCount = 1;
    /**
     * Sum of the points passed to showScorePopup while a listener is set. It is reset to 0 on each
     * accepted tap and in PrepareWait.
     */
    private int idleCount = 0;
    /**
     * Seconds left in the current combo while comboCount is above 1. Once it reaches 0 or below,
     * act() sets comboCount back to 1.
     */
    private double comboWindow = 0;
    /**
     * Time since the last shakeJewels call during a combo. The shake repeats once this passes 0.07
     * s.
     */
    private double cascadeTimer = 0;
    /**
     * Countdown to the next path-arrow animation in Wait. It is 2 s at construction and 1 s after
     * animateSwap, and it is reset to 13 s after each run.
     */
    private double hintTimer = 0;
    /**
     * Number of flying fruit copies from animateRemovedFruits still running. The callback passed
     * to that method runs when the last copy removes itself and this reaches 0.
     */
    private int pendingEffects = 0;
    private boolean isLocked = false;
    private double accumulatedTime;
    private int scoreCount;
    private int touchPointer;
    private float startX;
    private float startY;

    /**
     * Cover overlays for cells whose layer is not None, indexed [col][row]. breakSoil removes an
     * overlay and nulls its entry once the cover count reaches 0.
     */
    private CellOverlay[][] cellActors;
    /**
     * Tile actor at each board cell, indexed [col][row], or null when the cell has none. Every hit
     * that clears a cell nulls its entry, shuffleBoard swaps entries, and updateFallingFruits
     * moves entries along the fall paths.
     */
    private BlockerTile[][] tileActors;
    /**
     * Scratch grid for updateFallingFruits. Each moving tile is recorded at its landing cell, and
     * the results are copied into tileActors only after every path is built. This way a tile
     * landing in a cell that another tile is just leaving is not overwritten in the middle of the
     * pass.
     */
    private BlockerTile[][] fruitActors;

    /**
     * buildBoard creates the layers in the order fallLayer, blockerLayer, blockLayer, cellLayer,
     * effectLayer, animLayer, auxLayer, actionLayer, so each layer draws over the ones made before
     * it. This layer holds the cover overlays.
     */
    private Group cellLayer;
    /**
     * Tiles of cells without a fixed tile (hasTile false). linkToSameType keeps them in row order
     * within each column.
     */
    private Group fallLayer;
    /**
     * Fixed tiles other than the blocker type. This field is package-visible.
     */
    Group blockLayer;

    /**
     * Tiles of cells with the blocker type, drawn between the falling tiles and the other fixed
     * tiles.
     */
    private Group blockerLayer;
    /**
     * Particles, projectiles, coins, arrows and the tutorial backdrop. act() never checks this
     * layer directly. The projectiles also sit in animatingBlocks, so Fall still waits for them.
     */
    private Group effectLayer;
    /**
     * Temporary actors such as flying fruit copies, parked tiles and TimedRemoval markers. The
     * Effect, MoveFruitClimb, RefreshBoardFinish and AutoMove steps all wait until this layer has
     * no children.
     */
    Group animLayer;
    /**
     * Score labels. Finish waits for this layer to empty before it reports the level as finished.
     */
    private Group auxLayer;
    /**
     * Blast and thunder effect actors, which call processCell on the cells they reach. Effect
     * waits until this layer is empty.
     */
    private Group actionLayer;

    /**
     * Set by stopUserInput when moves run out, so that PrepareWait locks input instead of entering
     * Wait. prepareWait, startInit, startCheck and animateSwap clear it.
     */
    private boolean isStopped;
    /**
     * Set when animateSwap finishes. The next PrepareWait then calls boardListener.reshuffle once
     * instead of spreading toxic blockers, and clears the flag.
     */
    private boolean boardChecking;
    /**
     * Gate for the toxic spread: updateToxicBlocks acts only while this is 0. Breaking a toxic
     * blocker, using a booster, animateSwap and startCheck raise it, and entering Wait resets it
     * to 0. So toxic spreads only after a turn in which none was broken.
     */
    private int cycleCount;
    /**
     * Reset on entering Wait and set to 1 by animateSwap, startCheck and boosters. Each hit on a
     * Skeleton cell adds 1.
     */
    private int moveIndex;
    /**
     * Empty cells chosen for the end-sequence specials. randomSpecial removes each pick, so no
     * cell is used twice.
     */
    private ArrayList<Cell> pendingCells;
    /**
     * Actors still moving: falling tiles, shuffled tiles and projectiles. Fall and
     * RefreshBoardBegin wait until this list is empty. Each actor takes itself out when its action
     * sequence ends, and the hit methods take out any tile they remove.
     */
    private ArrayList<Actor> animatingBlocks;
    /**
     * Set when a projectile from spawnClearEffects empties a blocker's counter after Effect has
     * already run. Fall then returns to Effect for one more resolve pass instead of moving on.
     */
    private boolean isRefreshing;
    /**
     * Particle templates loaded once in the constructor and keyed by effect name. Each break
     * effect wraps one of them in a ParticleEffectActor.
     */
    Hashtable<String, ParticleEffect> textureCache;
    /**
     * Blurred backdrop that showLevelHint places behind the tutorial's tiles and flushPendingTiles
     * removes.
     */
    private RegionActor backgroundImage;
    /**
     * Current step of the act() state machine.
     */
    private BoardState state;

    /**
     * Source of burst ids. Each blast or combo takes the next value, so processCell and breakCell
     * can let a cell take one forced hit per burst while still accepting hits from other bursts.
     * PrepareWait resets it to 1.
     */
    private int actionId;
    /**
     * Board position recorded by animateSwap and startCheck. explodeAt's shake returns the board
     * to this position.
     */
    private float boardOffsetY;
    private float boardOffsetX;
    /**
     * Tutorial message shown by showLevelHint. It is removed when the next hint shows, or in
     * flushPendingTiles.
     */
    private FreeCoinDialog activeMessage;
    /**
     * Set by resolveMatches when a player match is resolved. PrepareWait reads and clears it to
     * decide whether to report the end of the turn and advance the per-turn blockers.
     */
    private boolean busy2;
    /**
     * Keys created by collectKey since the last resolveMatches call, which resets the count to 0.
     */
    private int keysCollected;
    /**
     * Edge of one cell in board units. Every screen position here is a multiple of it, so column 3
     * starts at x = 210.
     */
    private static final int TILE_SIZE = 70;
    private CellList realCells = new CellList();
    private CellList visualCells = new CellList();
    private double elapsedTime;
    private int stepCount;

    /**
     * Neighbour offsets, read in pairs with dirY. Index 0 is row + 1 (the cell drawn below), 1 is
     * column - 1, 2 is row - 1 (the cell drawn above), and 3 is column + 1.
     */
    private int[] dirX = {0, -1, 0, 1};
    private int[] dirY = {1, 0, -1, 0};

    /**
     * Steps of act(). act() handles Wait, Match, Effect, Fall, AfterFall, MoveFruitClimb,
     * CheckBoard, the three RefreshBoard states, RefreshFail, PrepareWait, AutoMove, Finish and
     * StopUserMove. In any other state it only runs actions and the combo shake.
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

    /**
     * Loads the particle templates and the tutorial backdrop, and sizes the group to the whole
     * board. Layers and actors are created later by buildBoard, which must be called before the
     * first frame.
     */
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
        idleTime = 0;

        isStopped = false;

        // The first path arrows play 2 s after the board first reaches Wait.
        hintTimer = 2.0;

        ArrayList<Cell> cells = new ArrayList<>();
        textureCache = new Hashtable<>();

        // Effect names looked up by the hit methods. Each _dis name is a type name followed by a
        // digit from 1 to 3, so Type2 with digit 3 gives Type23_dis. findkey1 to findkey3 match
        // the count a FindKey cover has when it is hit.
        String[]names= {"Type11_dis","Type21_dis","Type31_dis","Type41_dis",
                "Type12_dis","Type22_dis", "Type32_dis", "Type42_dis",
                "Type13_dis","Type23_dis","Type33_dis","Type43_dis",
                "ice_break", "celltype_break","fall_cover_break","onion_break","superchain_break","superchain_final_break","flipblocker_break","spiderblocker_break",
                "bigblocker_break", "locker_break","iron_break","iron2_break",
                "cage_break",
                "egg_break",
                "Type51_dis", "Type52_dis", "Type53_dis",
                "chain_break", "soil_break", "findkey1_break", "findkey2_break", "findkey3_break"};

        // Each name loads effects/<name>.xml, with its images taken from the effect atlas, into
        // its own ParticleEffect template.
        for (String name : Arrays.asList(names)) {
            ParticleEffect atlas = new ParticleEffect();
            atlas.load(Gdx.files.internal("effects/" + name + ".xml"), Assets.getEffectAtlas());
            textureCache.put(name, atlas);
        }

        backgroundImage = new RegionActor(Assets.getDialogAtlas().findRegion("blur"));
        backgroundImage.setPosition(-2,-2);
        backgroundImage.setSize(800,1344);

        stateTimer = 0;
        // act() does nothing in Init. startInit or startCheck moves the machine on.
        state = BoardState.Init;

        // The size covers every row and column, not only the view. For example, 9 columns by 18
        // rows give 630 by 1260.
        this.setSize(board.columns * TILE_SIZE, board.rows * TILE_SIZE);
    }

    /**
     * Removes one level of a cell's cover (health) and plays the matching break effect. A cell
     * with health 0 is left alone. isBoss lets a cell that was already marked in this pass take
     * another hit, which playCellEffects relies on.
     */
    private void breakCover(int x, int y, boolean isBoss) {
        Cell2 cell2 = board.cellAt(x, y);
        if (cell2.health > 0 && (isBoss || !cell2.marked)) {
            // The mark stops further non-boss hits on this cell until the marks are cleared.
            cell2.marked = true;
            if (cell2.hasBlockingPiece()) {
                // A 2x2 power anchored here spans columns x and x + 1 and rows y and y - 1. Its
                // health 2 and 1 effects sit at x = (x + 1) * 70, on the line between its two
                // columns, and all three effects sit at the line between its two rows. Health 3, 2
                // and 1 each get their own effect.
                if (cell2.hasType(Cell2.CellType.Power2x2)) {
                    if(cell2.health == 3) {
                        ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("locker_break"));
                        effect.setPosition((x + 1.5f) * TILE_SIZE, (board.rows - 1 - y + 1) * TILE_SIZE);
                        effectLayer.addActor(effect);
                        effect.restart();
                    }else  if(cell2.health == 2) {
                        ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("iron_break"));
                        effect.setPosition((x + 1.0f) * TILE_SIZE, (board.rows - 1 - y + 1) * TILE_SIZE);
                        effectLayer.addActor(effect);
                        effect.restart();
                    }
                    else  if(cell2.health == 1) {
                        ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("iron2_break"));
                        effect.setPosition((x + 1.0f) * TILE_SIZE, (board.rows - 1 - y + 1) * TILE_SIZE);
                        effectLayer.addActor(effect);
                        effect.restart();
                    }
                } else{
                    // Other blocking pieces and plain covers get a single-cell effect at the cell
                    // centre, (x + 0.5) * 70 by (rows - 1 - y + 0.5) * 70.
                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("fall_cover_break"));
                    effect.setPosition((x + 0.5f) * TILE_SIZE, (board.rows - 1 - y + 0.5f) * TILE_SIZE);
                    effectLayer.addActor(effect);
                    effect.restart();
                }
            } else {
                ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("ice_break"));
                effect.setPosition((x + 0.5f) * TILE_SIZE, (board.rows - 1 - y + 0.5f) * TILE_SIZE);
                effectLayer.addActor(effect);
                effect.restart();
            }

            // Health is lowered after the effect is chosen, so the effect matches the health the
            // cell had before the hit.
            cell2.health--;

            // The cell is released in the model after each hit, and the tile then redraws its
            // cover from the new health.
            board.releaseCell(cell2);
            SoundManager.getInstance().getEffect(SoundEffect.BreakDoor);
            Actor actor = getActor(x, y, true);
            if (actor instanceof BlockerTile) {
                BlockerTile blockerTile = (BlockerTile) actor;
                blockerTile.updateIce(cell2);
            }
        }
    }

    /**
     * Removes up to hits points from a cell's counter and plays the visuals for its kind. Aqua
     * cells send one fish per point to the listener, Boat cells one rock per point, and other
     * cells a chain-break sound. At 0, a matchable cell is freed and a blocker is cleared together
     * with its whole footprint. Cells whose counter is already 0 are ignored.
     */
    private void damageBlocker(int x, int y, int hits) {
        Cell2 cell2 = board.cellAt(x, y);
        if (cell2.counter > 0) {
            // Clamped so counter never goes negative and the per-hit loops below run only for
            // hits actually taken: counter 2 with hits 5 counts 2.
            if (cell2.counter < hits) {
                hits = cell2.counter;
            }
            cell2.counter -= hits;
            Boolean boatCollected = false;
            Boolean fishCollected = false;
            // The tile is looked up once. The aqua and Boat icons are its ICON_TAG child.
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
                        // One fish per point removed. For example, counter 3 hit for 5 is clamped
                        // to 3 and sends 3 fish.
                        for (int i = 0; i < hits; i++) {
                            boardListener.onFishCaught(aquaTile.createAquaSprite());
                            SoundManager.getInstance().getEffect(SoundEffect.CatchFish);
                        }
                    }
                    if (aquaTile != null) {
                        aquaTile.updateCount(cell2.counter);
                    }
                    if (cell2.counter == 0 && aquaTile != null) {
                        aquaTile.bounceOut();
                        SoundManager.getInstance().getEffect(SoundEffect.BoatRockCollect);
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
                        // One rock per point removed, then one sound for the whole hit.
                        for (int i = 0; i < hits; i++) {
                            boardListener.onBoatCollected(cowActor.spawnRock(cell2));
                        }
                        SoundManager.getInstance().getEffect(SoundEffect.BoatRockCollectDecreaseVolume);
                    }
                    if (cell2.counter == 0 && cowActor != null) {
                        cowActor.resetCow();
                        SoundManager.getInstance().getEffect(SoundEffect.BoatRockGoHome);
                    }
                }
            }
            if (!fishCollected && !boatCollected) {
                SoundManager.getInstance().getEffect(SoundEffect.BreakSuperChain);

            }
            // At 0 the result depends on the type. A matchable cell loses its lock and keeps its
            // fruit. Anything else is removed from both the model and tileActors.
            if (cell2.counter == 0) {
                if (Cell2.isMatchable(cell2.getType())) {
                    if (boardListener != null) {
                        boardListener.onSuperChainFinal(actor);
                    }
                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("superchain_final_break"));
                    effect.setPosition((x + 0.5f) * TILE_SIZE, (board.rows - 1 - y + 0.5f) * TILE_SIZE);
                    effectLayer.addActor(effect);
                    effect.restart();
                    board.releaseCell(cell2);
                } else {
                    // Monster hits only notify the listener. The 2x2 monster, aqua and Boat
                    // blockers fill more than one cell, so their footprints are cleared too.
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
                        clearArea(x, y, 2, 2);
                    } else if (cell2.hasType(Cell2.CellType.aqua)) {
                        clearArea(x, y, 3, 2);
                    } else if (cell2.hasType(Cell2.CellType.Boat)) {
                        clearArea(x, y, 2, 1);
                    }
                    // The anchor is cleared after clearArea as well, so single-cell blockers are
                    // handled by the same lines.
                    tileActors[x][y] = null;
                    board.clearCell(x, y);
                }
                // Checked after every blocker that reaches zero, so onObstaclesCleared can fire more
                // than once if later calls also find no obstacles.
                if (board.hasNoObstacles(true) && boardListener != null) {
                    boardListener.onObstaclesCleared();
                }
            } else if (Cell2.isMatchable(cell2.getType())) {
                for (int i = 1; i <= hits; i++) {
                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("superchain_break"));
                    effect.setPosition((x + 0.5f) * TILE_SIZE, (board.rows - 1 - y + 0.5f) * TILE_SIZE);
                    effectLayer.addActor(effect);
                    effect.restart();
                }
            }
        }
    }

    /**
     * Clears a width by height block whose anchor (x, y) is its leftmost column and its lowest row
     * on screen. Rows run from y up to y - height + 1, so (3, 5, 2, 2) clears (3,5), (3,4), (4,5)
     * and (4,4). Model cells and tileActors entries are cleared here, but the actors are not
     * removed from their layers.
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
     * Passes a side hit from cell (x, y) to its four neighbours in view, sending each to the
     * handler for what it holds. A neighbour is hit only if it is a free cell and is unmarked,
     * open or a Child part. Locker parents receive the source cell's type as the hit's item, which
     * breakCell uses to decide what the locker accepts.
     */
    private void breakNeighbors(int x, int y) {
        for (int k = 0; k < 4; k++) {
            int i = x + dirX[k];
            int j = y + dirY[k];
            if (board.inView(i, j)) {
                Cell2 c = board.cellAt(i, j);
                if (board.isFreeCell(i, j)) {
                    if (!c.marked || c.isOpen() || c.hasType(Cell2.CellType.Child)) {
                        if (c.health > 0) {
                            // Covers on cells of the current group are skipped, because
                            // processCell hits those cells directly and a second hit would take
                            // two layers.
                            if (!cellQueue.containsCell(new Cell(i, j))) {
                                breakCover(i, j, false);
                            }
                        } else if (c.hasType(Cell2.CellType.Child)) {
                            Cell cell = c.parent;
                            Cell2 cell2 = board.cellAt(cell.col, cell.row);
                            if (cell2.hasType(Cell2.CellType.Power2x2)) {
                                if (cell2.health > 0) {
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
                        } else if (c.isSupported()) {
                            spawnCoin(i, j);
                        } else {
                            // Any other free cell goes to breakCell without force and with burst
                            // id 0. breakCell acts only if the cell has web > 0.
                            breakCell(board.cellAt(x, y).getType(), i, j, false, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Flies a copy of each matched fruit except the cursor toward the cursor, and runs callback
     * once the last copy is gone. A copy moves along the column difference when the columns
     * differ, otherwise along the row difference. It takes 0.15 s per cell and fades out during
     * its last 0.15 s. A one-cell list runs callback at once.
     */
    private void animateRemovedFruits(CellList list, GameListener.Callback callback) {
        if (list.size() == 1 && callback != null) {
            callback.run();
        } else {
            pendingEffects = 0;
            int duration = 0;

            for (int index = 0; index < list.size(); index++) {
                Cell i = list.get(index);
                if (!i.sameAs(cursor)) {
                    pendingEffects++;

                    // Copies are built from the model's current cell data, so this must run before
                    // the original cells are cleared.
                    BlockerTile blocker = new BlockerTile(board.cellAt(i.col, i.row), false);
                    blocker.setPosition(i.col * TILE_SIZE, (board.rows - 1 - i.row) * TILE_SIZE);
                    animLayer.addActor(blocker);

                    float dx = 0;
                    float dy = 0;
                    int steps = 0;

                    if (i.col != cursor.col) {
                        dx = (cursor.col - i.col) * TILE_SIZE;
                        steps = Math.abs(cursor.col - i.col);
                    } else {
                        // Screen y grows as the row shrinks, hence the minus sign. A cell 2 rows
                        // above the cursor moves down by 140.
                        dy = -(cursor.row - i.row) * TILE_SIZE;
                        steps = Math.abs(cursor.row - i.row);
                    }

                    if (duration < steps) {
                        duration = steps;
                    }

                    // For a copy 3 cells away, the move lasts 0.45 s, and the fade starts after
                    // 0.3 s and ends together with the move.
                    MoveByAction b = Actions.moveBy(dx, dy, steps * 0.15F, Interpolation.pow5Out);
                    ParallelAction effect = Actions.sequence(Actions.delay((steps - 1) * 0.15F), Actions.alpha(0.0F, 0.15F), Actions.run(new Runnable() {
                        public void run() {
                            blocker.remove();
                            BoardGroup.this.pendingEffects = pendingEffects - 1;
                            if (callback != null && pendingEffects == 0) {
                                callback.run();
                            }
                        }
                    }));
                    blocker.addAction(Actions.parallel(b, effect));
                }
            }
        }
    }

    /**
     * Builds the fall animation for every path cell the board flagged inSegment. Each segment
     * lists positions from the start (index 0) to the landing (last). A fruit spawned this pass
     * gets a new tile at the start, and an existing fruit reuses the tile already there. Landing
     * tiles are collected in fruitActors and copied into tileActors only after all paths are
     * built.
     */
    private void updateFallingFruits() {
        int pathCount = board.paths.size();

        for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
            ArrayList<Cell> path = board.paths.get(pathIndex);
            int size = path.size();

            // Every path cell's slot is cleared first, so cells that receive no tile stay null and
            // are skipped by the final copy.
            for (int i = 0; i < size; i++) {
                fruitActors[path.get(i).col][path.get(i).row] = null;
            }
        }

        // Last parallel step built; a flying fruit's first move joins its fade-in
        ParallelAction parallel = null;
        // Paths and their cells are walked from the last entry backwards.
        for (int pathIndex = board.paths.size() - 1; pathIndex >= 0; pathIndex--) {
            ArrayList<Cell> path = board.paths.get(pathIndex);

            for (int i = path.size() - 1; i>= 0; i--) {
                int col = path.get(i).col;
                int row = path.get(i).row;
                Cell2 cell2 = board.cellAt(col, row);
                if (cell2.inSegment) {
                    ParallelAction sequence;
                    Cell b = cell2.segment.get(0);
                    Actor actor;
                    // A spawned fruit gets a new tile at the segment start in fallLayer. An
                    // existing fruit reuses the tile at the start, and that tile's old slot is
                    // cleared.
                    if (cell2.spawnedNow) {
                        actor = createTile(col, row, b.col * TILE_SIZE, (board.rows - 1 - b.row) * TILE_SIZE, false);
                        fallLayer.addActor(actor);
                    } else {
                        actor = getActor(b.col, b.row, true);
                        tileActors[b.col][b.row] = null;
                    }
                    if (actor instanceof BlockerTile) {
                        animatingBlocks.add(actor);
                        sequence = Actions.sequence();
                        // A new tile starts invisible and waits for its cell's delay. Its fade-in
                        // is kept in parallel so that the first step below can join it.
                        if (cell2.spawnedNow) {
                            sequence.addAction(Actions.alpha(0.0F));
                            sequence.addAction(Actions.delay(cell2.delay));
                            parallel = Actions.parallel(Actions.alpha(1.0F, 0.0425F));
                        } else if (cell2.segment.get(0).state != null && cell2.segment.get(0).state.hidden) {
                            float c = cell2.segment.get(0).state.offsetX;
                            float d = cell2.segment.get(0).state.offsetY;
                            parallel = Actions.parallel(
                                    Actions.sequence(Actions.alpha(0.0F, 0.0425F)),
                                    Actions.moveTo((cell2.segment.get(0).col + c) * TILE_SIZE, (board.rows - 1 - (cell2.segment.get(0).row + d)) * TILE_SIZE, 0.0425F)
                            );
                            sequence.addAction(parallel);
                        }

                        int k1 = cell2.segment.size();

                        for (int i1 = 1; i1 < k1; i1++) {
                            // When a step's state is enabled, the tile jumps to that step plus the
                            // offset, then fades in while sliding onto the cell in 0.0425 s.
                            if (cell2.segment.get(i1).state != null && cell2.segment.get(i1).state.enabled) {
                                float c = cell2.segment.get(i1).state.offsetX;
                                float d = cell2.segment.get(i1).state.offsetY;
                                sequence.addAction(Actions.moveTo((cell2.segment.get(i1).col + c) * TILE_SIZE, (board.rows - 1 - (cell2.segment.get(i1).row + d)) * TILE_SIZE));
                                parallel = Actions.parallel(Actions.alpha(1.0F, 0.0425F), Actions.moveTo(cell2.segment.get(i1).col * TILE_SIZE, (board.rows - 1 - cell2.segment.get(i1).row) * TILE_SIZE, 0.0425F));
                                sequence.addAction(parallel);
                            } else {
                                // A step takes 0.085 s per cell. Straight down or across, the time
                                // scales with the distance, so 3 rows take 0.255 s. A diagonal
                                // step takes 0.085 s.
                                float dy = 0.0F;
                                if (cell2.segment.get(i1).col == cell2.segment.get(i1 - 1).col) {
                                    dy = 0.085F * Math.abs(cell2.segment.get(i1).row - cell2.segment.get(i1 - 1).row);
                                } else if (cell2.segment.get(i1).row != cell2.segment.get(i1 - 1).row) {
                                    dy = 0.085F;
                                } else {
                                    dy = 0.085F * Math.abs(cell2.segment.get(i1).col - cell2.segment.get(i1 - 1).col);
                                }

                                // The spawned tile's first step runs together with its fade-in
                                // rather than after it.
                                if (i1 == 1 && cell2.spawnedNow) {
                                    parallel.addAction(Actions.moveTo(cell2.segment.get(i1).col * TILE_SIZE, (board.rows - 1 - cell2.segment.get(i1).row) * TILE_SIZE, dy));
                                    sequence.addAction(parallel);
                                } else {
                                    sequence.addAction(Actions.moveTo(cell2.segment.get(i1).col * TILE_SIZE, (board.rows - 1 - cell2.segment.get(i1).row) * TILE_SIZE, dy));
                                    // A hidden intermediate step, unless it is the last one, fades
                                    // the tile out while it moves to the offset point.
                                    if (cell2.segment.get(i1).state != null && cell2.segment.get(i1).state.hidden && i1 < cell2.segment.size() - 1) {
                                        float c = cell2.segment.get(i1).state.offsetX;
                                        float d = cell2.segment.get(i1).state.offsetY;
                                        parallel = Actions.parallel(
                                                Actions.sequence(Actions.alpha(0.0F, 0.0425F)),
                                                Actions.moveTo((cell2.segment.get(i1).col + c) * TILE_SIZE, (board.rows - 1 - (cell2.segment.get(i1).row + d)) * TILE_SIZE, 0.0425F)
                                        );
                                        sequence.addAction(parallel);
                                    }
                                }
                            }
                        }

                        // Landing squash with a 3-unit hop. A last step within one column squashes
                        // wide (1.3 by 0.75), and a sideways one squashes tall (0.75 by 1.3). This
                        // reads entry size - 2, so a segment needs at least two positions.
                        if (cell2.segment.get(cell2.segment.size() - 1).col == cell2.segment.get(cell2.segment.size() - 2).col) {
                            sequence.addAction(Actions.parallel(
                                    Actions.sequence(
                                            Actions.moveBy(0.0F, 3.0F, 0.03F, Interpolation.sineOut),
                                            Actions.moveBy(0.0F, -3.0F, 0.03F, Interpolation.sineIn)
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
                                            Actions.moveBy(0.0F, 3.0F, 0.03F, Interpolation.sineOut),
                                            Actions.moveBy(0.0F, -3.0F, 0.03F, Interpolation.sineIn)
                                    ),
                                    Actions.sequence(
                                            Actions.scaleTo(0.75F, 1.3F, 0.08F),
                                            Actions.scaleTo(1.1F, 0.9F, 0.05F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.05F)
                                    )
                            ));
                        }

                        // The tile is recorded at its landing cell. It stays in animatingBlocks
                        // until its sequence ends, which holds the Fall state.
                        fruitActors[cell2.segment.get(cell2.segment.size() - 1).col][cell2.segment.get(cell2.segment.size() - 1).row] = (BlockerTile) actor;
                        Actor current = actor;

                        sequence.addAction(Actions.run(new Runnable() {
                            public void run() {
                                animatingBlocks.remove(current);
                            }
                        }));

                        actor.addAction(sequence);
                    }

                    // Segment data is cleared so the next pass starts from what the board flags
                    // next.
                    cell2.spawnedNow = false;
                    cell2.delay = 0;
                    cell2.segment.clear();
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

                // Only landings are copied. A path cell without a landing keeps its current
                // tileActors entry.
                if (fruitActors[col][row] != null) {
                    tileActors[col][row] = fruitActors[col][row];
                    // Actors whose parent is fallLayer, namely new flying tiles, are passed to
                    // fallLayer.removeActor and linked to their landing cell.
                    if (tileActors[col][row].getParent().equals(fallLayer)) {
                        fallLayer.removeActor(tileActors[col][row]);
                        linkToSameType(tileActors[col][row], path.get(i));
                    }
                }
            }
        }
    }

    // Fires every flagged 2x2 power cell and schedules the cells below it to be processed.
    private boolean activatePower2x2() {
        boolean has2x2Power = false;

        for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
            for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
                Cell2 cell = board.cellAt(col, row);
                // processCell flags a Power2x2 once its cover is gone. The flag is cleared here,
                // so each flag fires only once.
                if (cell.flagged && cell.hasType(Cell2.CellType.Power2x2)) {
                    has2x2Power = true;
                    Actor powerActor = getActor(col, row, true);
                    if (powerActor != null) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DogBeating);
                        if (powerActor instanceof BlockerTile) {
                            Actor actor = ((BlockerTile) powerActor).findByTag("ICON_TAG");
                            if (actor instanceof DogActor) {
                                ((DogActor) actor).playSkill3();
                            }
                        }
                    }

                    cell.flagged = false;

                    final int pCol = col;
                    final int pRow = row;
                    // After 0.6 s, the two cells just below the block (row + 1, at columns col and
                    // col + 1) are hit with one shared burst id. stateTimer is then set to -0.05,
                    // which ends the -5 hold Fall put on Effect. The result therefore resolves
                    // after at least 0.1 s of empty layers.
                    addAction(Actions.sequence(
                            Actions.delay(0.6f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    int actionId = BoardGroup.this.actionId++;
                                    if (board.inView(pCol, pRow + 1) && !board.cellAt(pCol, pRow + 1).isEmpty()) {
                                        processCell(pCol, pRow + 1, false, true, 50, true, true, actionId);
                                    }
                                    if (board.inView(pCol + 1, pRow + 1) && !board.cellAt(pCol + 1, pRow + 1).isEmpty()) {
                                        processCell(pCol + 1, pRow + 1, false, true, 50, true, true, actionId);
                                    }
                                    stateTimer = -0.05f;
                                }
                            })
                    ));
                }

            }
        }
        return has2x2Power;
    }
    // Places the actor in the fall layer next to another falling actor of the same column.
    private void linkToSameType(final Actor targetSpecial, Cell cell) {
        boolean linked = false;
        // Searches down the column (higher rows) for the nearest tile already in fallLayer and
        // inserts this tile before it, so this tile draws beneath the one below. Failing that, it
        // goes after the nearest one above, and with neither it goes to the front of fallLayer.
        // Adding to fallLayer also takes the actor out of any other parent, such as animLayer.
        for (int i = cell.row + 1; i < board.viewRow + board.viewSize; i++) {
            Actor other = getActor(cell.col, i, true);
            if (other != null && other.getParent().equals(fallLayer)) {
                fallLayer.addActorBefore(other, targetSpecial);
                linked = true;
                break;
            }
        }
        if (!linked) {
            for (int i = cell.row - 1; i >= board.viewRow; i--) {
                Actor other = getActor(cell.col, i, true);
                if (other != null && other.getParent().equals(fallLayer)) {
                    fallLayer.addActorAfter(other, targetSpecial);
                    linked = true;
                    break;
                }
            }
        }
        if (!linked) {
            fallLayer.addActorAt(0, targetSpecial);
        }
    }

    // Spreads a toxic blocker into a random neighbouring cell, once per cycle.
    private boolean updateToxicBlocks() {
        boolean changed = false;
        // Runs only in levels with a toxic goal, and only if no toxic blocker was broken since the
        // board entered Wait (cycleCount 0).
        if (cycleCount == 0 && board.mission.clearBlockerSpecial > 0) {
            Cell cell = null;
            Cell toxicCell = null;

            boolean done = false;

            // Scans rows, then columns, for a toxic cell with a neighbour it can take: an unlocked
            // matchable cell or an empty one. Each new candidate replaces the previous one, and a
            // 1-in-3 roll stops the scan. The chosen source is therefore the last candidate
            // reached before the roll stops it.
            for (int row = board.viewRow; row < board.viewRow + board.viewSize && !done; row++) {
                for (int col = board.viewColumn; col < board.viewColumn + board.viewSize && !done; col++) {
                    Cell2 cell2 = board.cellAt(col, row);
                    if (cell2.hasType(Cell2.CellType.ToxicBlockerSpecial)) {
                        for (int i = 0; i < 4; i++) {
                            int dismissCol = col + dirX[i];
                            int dismissRow = row + dirY[i];
                            if (board.inView(dismissCol, dismissRow)) {
                                Cell2 borderCell2 = board.cellAt(dismissCol, dismissRow);
                                // && binds tighter than ||, so an empty neighbour qualifies even
                                // when it is locked.
                                if (Cell2.isMatchable(borderCell2.getType()) && !borderCell2.locked || borderCell2.isEmpty()) {
                                    cell = new Cell(col, row);
                                    if (MathUtils.random(1, 3) == 1) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (cell != null) {
                // The target is picked the same way: the last suitable neighbour, unless a 1-in-3
                // roll stops the loop earlier.
                for (int i = 0; i < 4; i++) {
                    int col = cell.col + dirX[i];
                    int row = cell.row + dirY[i];
                    if (board.inView(col, row)) {
                        Cell2 borderCell2 = board.cellAt(col, row);
                        if (Cell2.isMatchable(borderCell2.getType()) && !borderCell2.locked || borderCell2.isEmpty()) {
                            toxicCell = new Cell(col, row);
                            if (MathUtils.random(1, 3) == 1) {
                                break;
                            }
                        }
                    }
                }
            }

            if (toxicCell != null) {
                final Cell2 targetCell = board.cellAt(toxicCell.col, toxicCell.row);
                final Actor actor = getActor(toxicCell.col, toxicCell.row, true);
                // An existing tile wobbles three times, bursts with its own colour's particle,
                // then takes the toxic icon and moves to blockLayer. The model changes below right
                // away, before this animation ends.
                if (actor != null) {
                    final Cell2.CellType type = targetCell.getType();
                    final Cell finalToxicCell = toxicCell;
                    actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ToxicExpanding);
                    actor.addAction(Actions.sequence(
                            Actions.repeat(3, Actions.sequence(
                                    Actions.scaleTo(1.3f, 0.7f, 0.13f),
                                    Actions.scaleTo(0.7f, 1.3f, 0.13f))),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get(type.toString() + MathUtils.random(1, 3) + "_dis"));
                                    effect.setPosition((finalToxicCell.col + 0.5f) * TILE_SIZE, (board.rows - 1 - finalToxicCell.row + 0.5f) * TILE_SIZE);
                                    effectLayer.addActor(effect);
                                    effect.restart();
                                }
                            }),
                            Actions.delay(0.15f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ((BlockerTile) actor).resetIcon();
                                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ToxicStretch);
                                    ((BlockerTile) actor).updateIcon(targetCell);
                                    blockLayer.addActor(actor);
                                    actor.setScale(1, 1);
                                }
                            })
                    ));
                }
                targetCell.setType(Cell2.CellType.ToxicBlockerSpecial);
                board.markDirty();

                // An empty target has no tile, so a new toxic tile grows in from 0.3 scale.
                if (actor == null) {
                    BlockerTile toxicBlockerSpecial = createTile(toxicCell.col, toxicCell.row, toxicCell.col * TILE_SIZE, (board.rows - 1 - toxicCell.row) * TILE_SIZE, false);
                    tileActors[toxicCell.col][toxicCell.row] = toxicBlockerSpecial;
                    toxicBlockerSpecial.setOrigin(1);
                    toxicBlockerSpecial.setScale(0.3f);
                    blockLayer.addActor(toxicBlockerSpecial);
                    toxicBlockerSpecial.addAction(Actions.scaleTo(1, 1, 0.3f));
                }
                if (boardListener != null) {
                    boardListener.onToxicSpawn();
                }
                // One spread per turn: cycleCount 1 blocks further calls until Wait resets it.
                cycleCount = 1;
                changed = true;
            }
        }

        // If the spread leaves no playable group, the board goes to RefreshBoard, and the true
        // return tells PrepareWait not to enter Wait.
        if (changed && !board.markGroups()) {
            state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }

    /**
     * Adds the board's background pieces straight to this group, before buildBoard creates the
     * layers, so they draw under everything. First comes a cell image on every placeable path
     * cell, then border pieces around the playable area.
     */
    private void buildBorders() {
        // Cell backgrounds along every path
        final int pathCount = board.paths.size();
        for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
            ArrayList<Cell> path = board.paths.get(pathIndex);
            final int pathSize = path.size();
            for (int i = 0; i < pathSize; i++) {
                int col = path.get(i).col;
                int row = path.get(i).row;
                float x = TILE_SIZE * col;
                float y = TILE_SIZE * (board.rows - 1 - row);

                // Supported cells get the hole image at 0.7777778 of its own size. Other cells get
                // the border image stretched to one cell.
                if (canPlaceAt(col, row)) {

                    Actor img;
                    if (col % 2 == 0 && row % 2 == 0 || col % 2 == 1 && row % 2 == 1) {
                        if (board.cellAt(col, row).isSupported()) {
                            img = new RegionActor(Assets.getMainIconAtlas().findRegion("cell_hole"));
                        } else {
                            img = new RegionActor(Assets.getPlayAtlas().findRegion("cell_border"));
                        }
                    } else {
                        if (board.cellAt(col, row).isSupported()) {
                            img = new RegionActor(Assets.getMainIconAtlas().findRegion("cell_hole"));
                        } else {
                            img = new RegionActor(Assets.getPlayAtlas().findRegion("cell_border"));
                        }
                    }
                    if (board.cellAt(col, row).isSupported()) {
                        img.setPosition(x, y);
                        img.setSize(img.getWidth() * 0.7777778f, img.getHeight() * 0.7777778f);
                    } else {
                        img.setPosition(x, y);
                        img.setSize(TILE_SIZE, TILE_SIZE);
                    }
                    addActor(img);
                }
            }
        }

        // Border pieces on empty places, chosen by which neighbours are playable
        for (int col = -1; col <= board.columns; col++) {
            for (int row = -1; row <= board.rows; row++) {
                float x = TILE_SIZE * col;
                float y = TILE_SIZE * (board.rows - 1 - row);

                if (!canPlaceAt(col, row)) {
                    boolean topLeft = canPlaceAt(col - 1, row - 1);
                    boolean top = canPlaceAt(col, row - 1);
                    boolean topRight = canPlaceAt(col + 1, row - 1);
                    boolean right = canPlaceAt(col + 1, row);
                    boolean bottomRight = canPlaceAt(col + 1, row + 1);
                    boolean bottom = canPlaceAt(col, row + 1);
                    boolean bottomLeft = canPlaceAt(col - 1, row + 1);
                    boolean left = canPlaceAt(col - 1, row);

                    // Outer corner pieces sit half a cell outside the place, at -35, and overlap
                    // their neighbours by 2 units.
                    if (!left && topLeft && !top) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner3"));
                        img.setPosition(x - 35.0f, y + TILE_SIZE - 2.0f);
                        addActor(img);
                    }
                    if (!top && topRight && !right) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner4"));
                        img.setPosition(x + TILE_SIZE - 2.0f, y + TILE_SIZE - 2.0f);
                        addActor(img);
                    }
                    if (!right && bottomRight && !bottom) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner1"));
                        img.setPosition(x - 2.0f + TILE_SIZE, y - 35.0f);
                        addActor(img);
                    }
                    if (!bottom && bottomLeft && !left) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner2"));
                        img.setPosition(x - 35.0f, y - 35.0f);
                        addActor(img);
                    }

                    // Each quadrant draws either an inner corner or up to two half edges, never
                    // both.
                    if (left && top) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("corner3"));
                        img.setPosition(x, y + 35.0f);
                        addActor(img);
                    } else {
                        if (topLeft && top) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_bottom2"));
                            img.setPosition(x, y + TILE_SIZE - 2.0f);
                            addActor(img);
                        }
                        if (left && topLeft) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_right2"));
                            img.setPosition(x, y + 35.0f);
                            addActor(img);
                        }
                    }

                    if (top && right) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("corner4"));
                        img.setPosition(x + 35.0f, y + 35.0f);
                        addActor(img);
                    } else {
                        if (top && topRight) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_bottom2"));
                            img.setPosition(x + 35.0f, y + TILE_SIZE - 2.0f);
                            addActor(img);
                        }
                        if (topRight && right) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_left2"));
                            img.setPosition(x + TILE_SIZE - 2.0f, y + 35.0f);
                            addActor(img);
                        }
                    }

                    if (right && bottom) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("corner1"));
                        img.setPosition(x + 35.0f, y);
                        addActor(img);
                    } else {
                        if (right && bottomRight) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_left2"));
                            img.setPosition(x + TILE_SIZE - 2.0f, y);
                            addActor(img);
                        }
                        if (bottomRight && bottom) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_top2"));
                            img.setPosition(x + 35.0f, y);
                            addActor(img);
                        }
                    }
                    if (bottom && left) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("corner2"));
                        img.setPosition(x, y);
                        addActor(img);
                    } else {
                        if (bottom && bottomLeft) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_top2"));
                            img.setPosition(x, y);
                            addActor(img);
                        }
                        if (bottomLeft && left) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_right2"));
                            img.setPosition(x, y);
                            addActor(img);
                        }
                    }
                }

            }
        }
    }

    /**
     * Turns a matched group of five or more into a special at the cursor. It plays a sound, flies
     * the other fruits into the cursor, hands the cursor tile to DropAnimRunnable in animLayer,
     * and hits the other cells. resolveMatches sets the special's type after this returns.
     */
    private void completeSpecialFruit(CellList list) {
        Cell2 targetCell = board.cellAt(cursor.col, cursor.row);
        SoundManager soundManager = SoundManager.getInstance();
        if (targetCell != null && targetCell.hasType(Cell2.CellType.Bomb)) {
            soundManager.getEffect(SoundManager.SoundEffect.CreateBoomFruit);
        } else if (targetCell != null && (targetCell.hasType(Cell2.CellType.ThunderH) || targetCell.hasType(Cell2.CellType.ThunderV))) {
            soundManager.getEffect(SoundManager.SoundEffect.CreateThunderFruit);
        } else {
            soundManager.getEffect(SoundManager.SoundEffect.MakeSpecial);
        }

        // The copies are made before the loop below clears the cells, because they are built from
        // the current cell data.
        animateRemovedFruits(list, null);

        // The cursor tile moves to animLayer, and Effect waits until that layer is empty.
        Actor targetActor = getActor(cursor.col, cursor.row, true);
        if (targetActor != null) {
            BlockerTile blocker = (BlockerTile) targetActor;
            animLayer.addActor(blocker);
            final Cell2 targetCell2 = board.cellAt(cursor.col, cursor.row);
            targetCell2.animating = true;
            blocker.addAction(Actions.sequence(Actions.delay(0 * 0.08f), Actions.run(new DropAnimRunnable(this, blocker, targetCell2))));
        }

        // Every other cell in the list is processed normally. The cursor cell keeps its new
        // special and only breaks its chain, cover and neighbours; the special's setType would
        // drop a chain uncounted.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).sameAs(cursor)) {
                // Other cells are cleared without particles (showEffects false), because their
                // copies fly to the cursor, and without firing any special among them.
                processCell(list.get(i).col, list.get(i).row, false, false, 0, false, true, 0);
            } else {
                breakChain(cursor.col, cursor.row);
                breakSoil(cursor.col, cursor.row);
                breakNeighbors(cursor.col, cursor.row);
            }
        }

    }

    // Collects the powered cell at the end of the first path that has one.
    private boolean collectOnePower() {
        // Only levels that count power items use this path.
        if (board.mission.collectPower > 0 || board.mission.collectPower2 > 0 || board.mission.collectPower3 > 0 || board.mission.collectPower4 > 0) {
        } else {
            return false;
        }
        int pathCount = board.paths.size();

        for (int i = 0; i < pathCount; i++) {
            ArrayList<Cell> path = board.paths.get(i);
            // A path's last cell is where items leave the board, so a blocking piece there is
            // collected.
            Cell powerCell = path.get(path.size() - 1);

            int col = path.get(path.size() - 1).col;
            int row = path.get(path.size() - 1).row;

            if (board.cellAt(col, row).hasBlockingPiece()) {
                if (boardListener != null) {
                    Cell2.CellType type = board.cellAt(powerCell.col, powerCell.row).getType();
                    Actor actor = getActor(powerCell.col, powerCell.row, true);
                    if (actor != null) {
                        // Any type other than Power, Power2 and Power3 is reported through
                        // onPower4, including Power2x2.
                        if (type == Cell2.CellType.Power) {
                            boardListener.onPower(actor);
                        } else if (type == Cell2.CellType.Power2) {
                            boardListener.onPower2(actor);
                        } else if (type == Cell2.CellType.Power3) {
                            boardListener.onPower3(actor);
                        } else {
                            boardListener.onPower4(actor);
                        }
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                    }

                    if (type == Cell2.CellType.Power2x2) {
                        clearArea(powerCell.col, powerCell.row, 2, 2);
                    } else {
                        board.clearCell(powerCell.col, powerCell.row);
                        tileActors[powerCell.col][powerCell.row] = null;
                    }
                    if (board.hasNoObstacles(true)) {
                        if (boardListener != null) {
                            boardListener.onObstaclesCleared();
                        }
                    }
                }
                // One item per call. AfterFall sends the board back to Effect so the emptied cell
                // refills, and the next AfterFall checks again.
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a hit on a LockerU cell. The tile is told through doNothing, and while keys remain
     * to be found, a key icon centred on the tile at 0.4 scale goes to the listener. The cell
     * itself is not cleared here.
     */
    private void collectKey(int col, int row) {
        Cell2 cell = board.cellAt(col, row);
        Actor actor = getActor(col, row, true);
        if (actor != null) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetKey);
            ((BlockerTile) actor).doNothing();
        }

        if (boardListener != null) {
            if (board.mission.findKeyDone < board.mission.findKey) {
                Actor icon = ToongActor.createBlocker();
                icon.setPosition(actor.getX() + actor.getWidth() / 2 - icon.getWidth() / 2, actor.getY() + actor.getHeight() / 2 - icon.getHeight() / 2);
                icon.setOrigin(1);
                icon.setScale(0.4f);
                addActor(icon);
                boardListener.onKeyCollected(icon);
                keysCollected++;
            }
        }
    }

    /**
     * Removes a Spider cell only while its phase is 0; at any other phase the hit does nothing.
     * updateSpiders moves the phase 2, 1, 0 and back to 2 at each turn end, so a spider can be
     * killed in one turn out of three.
     */
    private void killAnt(int col, int row) {
        Cell2 cell = board.cellAt(col, row);
        if (cell.phase == 0) {
            Actor actor = getActor(col, row, true);
            if (boardListener != null) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.KillAnt);
                if (actor instanceof BlockerTile) {
                    Actor antActor = ((BlockerTile) actor).findByTag("ICON_TAG");
                    if (antActor instanceof AntWidget) {
                        boardListener.onAntKilled(((AntWidget) antActor).getAnt3());
                    }
                }
            }

            // The tile leaves animatingBlocks first, so removing a falling tile does not leave
            // Fall waiting for it.
            if (animatingBlocks.contains(actor)) {
                animatingBlocks.remove(actor);
            }
            ((BlockerTile) actor).bounceAndRemove();

            ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("spiderblocker_break"));
            effect.setPosition((col + 0.5f) * TILE_SIZE, (board.rows - 1 - row + 0.5f) * TILE_SIZE);
            effectLayer.addActor(effect);
            effect.restart();

            // A TimedRemoval keeps animLayer non-empty, and Effect waits until animLayer has no
            // children.
            animLayer.addActor(new TimedRemoval());

            tileActors[col][row] = null;

            board.clearCell(col, row);
            if (board.hasNoObstacles(true)) {
                if (boardListener != null) {
                    boardListener.onObstaclesCleared();
                }
            }
        }
    }

    // The first hit lights the candle, the second one collects it.
    private void collectTomato(int col, int row) {
        Cell2 cell = board.cellAt(col, row);
        // phase is raised before the check. The first hit lights the candle, and any later hit
        // collects it.
        cell.phase++;
        Actor tomato = getActor(col, row, true);
        Actor candleActor = null;
        CandleActor candle = null;
        if (tomato instanceof BlockerTile) {
            candleActor = ((BlockerTile) tomato).findByTag("ICON_TAG");
            if (candleActor instanceof CandleActor) {
                candle = ((CandleActor) candleActor);
            }
        }
        // Together with updateCandles: a candle lit to phase 1 becomes 2 at the next turn end and
        // 0 at the one after. A hit at phase 1 or 2 collects it, so it has to be hit again within
        // those two turns.
        if (cell.phase > 1) {
            if (boardListener != null && candle != null) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.CollectTomato);
                boardListener.onTomatoCollected(candle);
            }

            animLayer.addActor(new TimedRemoval());
            tileActors[col][row] = null;

            board.clearCell(col, row);
            if (animatingBlocks.contains(tomato)) {
                animatingBlocks.remove(tomato);
            }
            ((BlockerTile) tomato).bounceAndRemove();

            if (board.hasNoObstacles(true)) {
                if (boardListener != null) {
                    boardListener.onObstaclesCleared();
                }
            }
        } else if (cell.phase == 1) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FruitBabySmile);
            candle.light();
        }
    }

    /**
     * Pulses each tile of board.findHint's suggestion with UiFactory's pulse action, then returns
     * it to scale 1.
     */
    private void animateHints() {
        // Hints animate only in Wait. Every early return also resets idleTime.
        if (Gdx.input.isTouched() || state != BoardState.Wait) {
            idleTime = 0;
            return;
        }
        CellList hint = board.findHint();
        // An empty hint keeps the previous hintCells list.
        if (!hint.isEmpty()) {
            // hintCells now refers to the hint list itself.
            hintCells = hint;
            for (int i = 0; i < hintCells.size(); i++) {
                Actor actor = getActor(hintCells.get(i).col, hintCells.get(i).row, true);
                if (actor instanceof BlockerTile) {
                    actor.addAction(Actions.sequence(UiFactory.createPulseAction(0.4f, 8), Actions.scaleTo(1, 1, 0.1f)));
                }
            }
        }
    }

    /**
     * Hits a FlipOn door. Odd phases are closed doors and ignore hits. Phase 2 moves to phase 5
     * and the door stays. Other even phases, such as 0, break the door. With toggleDoors, a door
     * hit at 2 becomes 5, closes to 1 at the turn end, opens to 0 a turn later, and then breaks on
     * its next hit.
     */
    private void breakTile(int colIndex, int rowIndex) {
        Cell2 cell = board.cellAt(colIndex, rowIndex);
        if(cell.phase %2 != 0) return;

        Actor actor =  getActor(colIndex, rowIndex, true);

        if (boardListener != null) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.KillMummy);
            if(actor instanceof BlockerTile) {
                BlockerTile blockerTile = (BlockerTile) actor;
                Actor actorIcon = blockerTile.findByTag("ICON_TAG");
                if(actorIcon instanceof MouseActor) {
                    MouseActor mouse = (MouseActor) actorIcon;
                    boardListener.onMummyKilled(mouse.getCurrent());
                }
            }
        }

        if(cell.phase == 2) {
            cell.phase = 5;
            ((BlockerTile) actor).updateIcon(cell);
        }
        else {
            ParticleEffectActor p = new ParticleEffectActor(textureCache.get("flipblocker_break"));
            p.setPosition((colIndex + 0.5f) * TILE_SIZE, (board.rows - 1 - rowIndex + 0.5f) * TILE_SIZE);
            effectLayer.addActor(p);
            p.restart();
            animLayer.addActor(new TimedRemoval());
            tileActors[colIndex][rowIndex] = null;
            board.clearCell(colIndex,rowIndex);

            if (animatingBlocks.contains(actor))
                animatingBlocks.remove(actor);

            ((BlockerTile)actor).bounceAndRemove();

            if(board.hasNoObstacles(true) && boardListener != null) {
                boardListener.onObstaclesCleared();
            }
        }
    }

    /**
     * Schedules every unlocked special in view to fire through processCell, 0.2 s apart in
     * column-then-row order, and returns whether any was found. AutoMove then moves to Effect.
     * Each firing rechecks the cell, because an earlier blast may already have cleared it. A
     * special without a tile still counts toward the delay and the result.
     */
    private boolean bounceTiles() {
        boolean found = false;
        int colorIndex = 0; // Staggers the bounce delay of each special tile

        for(int col = board.viewColumn; col< board.viewColumn +board.viewSize; col++) {
            for(int row = board.viewRow; row<board.viewRow+board.viewSize; row++) {
                Cell2 bounceCell = board.cellAt(col,row);
                if(bounceCell.isSpecial() && !bounceCell.locked) {
                    Actor actor = tileActors[col][row];
                    if(actor != null) {
                        final int c = col;
                        final int r = row;
                        actor.addAction(Actions.sequence(
                                Actions.delay(colorIndex * 0.2f),
                                Actions.run(new Runnable() {
                                    public void run() {
                                        Cell2 cell = board.cellAt(c,r);
                                        if (!cell.isEmpty()) {
                                            processCell(c, r, false, true, 0, true, true, 0);
                                        }
                                    }
                                })));
                    }
                    colorIndex++;
                    found = true;
                }
            }
        }
        return found;
    }

    private void resolveMatches() {
        // busy2 tells PrepareWait that a player match happened this turn.
        busy2 = true;
        keysCollected=0;

        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MatchJewels);

        CellList list = cellQueue;

        if (list.isEmpty())
            return;

        if (board.cellAt(cursor.col, cursor.row) == null)
            return;

        // Popup colour: the cursor's type if it is matchable, otherwise Type1.
        Cell2.CellType oldType = board.cellAt(cursor.col, cursor.row).getType();

        if (!Cell2.isMatchable(oldType))
            oldType = Cell2.CellType.Type1;

        if(board.cellAt(list.get(0).col, list.get(0).row).isSpecial()) {
            Cell2.CellType listType = Cell2.CellType.sqEmpty;

            int listNumThunder = 0;
            int listNumColors = 0;
            int listNumBombs = 0;

            // Counts thunders, bombs and colour pops. listType ends as the last cell's type,
            // unless the cursor holds a special type.
            for (int i = 0; i < list.size(); i++) {
                listType = board.cellAt(list.get(i).col, list.get(i).row).getType();
                if (listType == Cell2.CellType.ThunderH || listType == Cell2.CellType.ThunderV) {
                    listNumThunder++;
                } else if (listType == Cell2.CellType.Bomb) {
                    listNumBombs++;
                } else if(listType == Cell2.CellType.ColorPopType1 || listType == Cell2.CellType.ColorPopType2 || listType == Cell2.CellType.ColorPopType3
                            || listType == Cell2.CellType.ColorPopType4 || listType == Cell2.CellType.ColorPopType5){
                    listNumColors++;
                }
            }

            if (Cell2.isSpecialType(board.cellAt(cursor.col, cursor.row).getType())) {
                listType = board.cellAt(cursor.col, cursor.row).getType();
            }

            final int numThunder = listNumThunder;
            final int numBombs = listNumBombs;
            final int numColors = listNumColors;
            final Cell2.CellType chosenType = listType;

            // Combine the matched special fruits once their removal animation is done
            animateRemovedFruits(list, new GameListener.Callback() {
                @Override
                public void run() {
                    int myAction = actionId++;

                    if(numColors > 1) {
                        processCell(cursor.col, cursor.row, true, false, 0, true, true, myAction);
                        triggerColorPop(cursor, chosenType, Cell2.CellType.ColorPopType1);
                    } else if(numColors == 1) {
                        if (numBombs > 0) {
                            processCell(cursor.col, cursor.row, true, false, 0, true, true, myAction);
                            triggerColorPop(cursor, chosenType, Cell2.CellType.Bomb);
                        } else if (numThunder > 0) {
                            processCell(cursor.col, cursor.row, true, false, 0, true, true, myAction);
                            triggerColorPop(cursor, chosenType, Cell2.CellType.ThunderH);
                        } else {
                            processCell(cursor.col, cursor.row, true, true, 0, true, true, myAction);
                        }
                    } else if (numBombs > 1){
                        processCell(cursor.col, cursor.row, true, false, 0, true, true, myAction);
                        triggerExplosion(cursor, myAction);
                    } else if(numBombs == 1) {
                        if (numThunder > 0) {
                            processCell(cursor.col, cursor.row, true, false, 0, true, true, myAction);
                            thunderCrossBlast(cursor.col, cursor.row, myAction);
                        } else {
                            processCell(cursor.col, cursor.row, true, true, 0, true, true, myAction);
                        }
                    } else if (numThunder > 1) {
                        processCell(cursor.col, cursor.row, true, false, 0, true, true, myAction);
                        thunderHorizontalBlast(cursor.col, cursor.row, myAction);
                        thunderVerticalBlast(cursor.col, cursor.row, myAction);
                    } else {
                        processCell(cursor.col, cursor.row, true, true, 0, true, true, myAction);
                    }
                }
            });

            // Combo score is 1000 per colour pop, 700 per bomb and 500 per thunder, so a bomb with
            // a thunder shows 1200.
            showScorePopup(1000 * listNumColors + 700 * listNumBombs + 500 * listNumThunder, cursor.col, cursor.row, Cell2.CellType.Bomb);

            // The other cells leave the model at once, and their flying copies stand in for them
            // on screen.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).sameAs(cursor)) {
                    continue;
                }

                board.clearCell(list.get(i).col, list.get(i).row);

                Actor actor = getActor(list.get(i).col, list.get(i).row, true);
                if (actor != null) {
                    actor.remove();
                }
                tileActors[list.get(i).col][list.get(i).row] = null;

            }
        } else {
            int size = list.size();
            // Projectiles to neighbouring counter blockers are sent before any cell is cleared.
            spawnClearEffects(list);
            // The group's size picks the special: 5 gives ThunderH, 6 ThunderV, 7 to 9 Bomb, and
            // 10 or more a colour pop of the cursor's colour. Type1, and any type other than Type2
            // to Type5, maps to ColorPopType1.
            if (size >= 5) {
                completeSpecialFruit(list);
                if (size >= 10) {
                    Cell2.CellType cursorType = board.cellAt(cursor.col, cursor.row).getType();
                    int colorCount = 1;
                    if(cursorType == Cell2.CellType.Type2) colorCount = 2;
                    if(cursorType == Cell2.CellType.Type3) colorCount = 3;
                    if(cursorType == Cell2.CellType.Type4) colorCount = 4;
                    if(cursorType == Cell2.CellType.Type5) colorCount = 5;

                    if(colorCount == 1) board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.ColorPopType1);
                    if(colorCount == 2) board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.ColorPopType2);
                    if(colorCount == 3) board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.ColorPopType3);
                    if(colorCount == 4) board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.ColorPopType4);
                    if(colorCount == 5) board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.ColorPopType5);
                } else if (size >= 7) {
                    board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.Bomb);
                } else if (size >= 6) {
                    board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.ThunderV);
                } else if (size >= 5) {
                    board.cellAt(cursor.col, cursor.row).setType(Cell2.CellType.ThunderH);
                }
            } else {
                // With fewer than five cells, every cell is hit normally, and any special among
                // them fires.
                for (int i = 0; i < list.size(); i++) {
                    processCell(list.get(i).col, list.get(i).row, false, true, 0, true, true, 0);

                }
            }


            // The plain score is 50 per cell, so 4 cells show 200. multiplier and comboCount are
            // not applied here.
            int basicScore = list.size() * 50;
            showScorePopup(basicScore, cursor.col, cursor.row, oldType);
        }
    }

    /**
     * Gives one coin for a supported cell. The coin is added to GamePrefs and flushed right away.
     * A faded coin sprite rises 140 units and grows to full size over 0.7 s, then removes itself.
     */
    private void spawnCoin(int col, int row) {


        final TextureActor g = new TextureActor(Assets.getDialogAtlas().findRegion("coin"));
        int n = 1;
        g.setOrigin(1);
        g.setScale(.4f);
        g.setPosition(
                (col + 0.5f) * TILE_SIZE - g.getWidth() / 2,
                (board.rows - 1 - row + 0.5f) * TILE_SIZE - g.getHeight() / 2
                );
        g.setColor(1, 1, 1, .2f);

        effectLayer.addActor(g);
        GamePrefs.addCoin(n);
        GamePrefs.flushPrefs();

        g.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.sequence(
                                Actions.alpha(.7f,.15f),
                                Actions.delay(.35f),
                                Actions.alpha(.0f,.2f)
                        ),
                        Actions.moveBy(0,140, .7f),
                        Actions.scaleTo(1, 1, .7f)
                ), Actions.run(new Runnable() {
                    public void run() {
                        g.remove();
                    }
                })));
    }

    /**
     * Pushes every tile in view away from the blast centre and back again, then shakes the board.
     * The centre cell and tiles in animLayer are skipped. The parameter hides the cursor field.
     */
    private void explodeAt(Cell cursor) {
        float ox = (cursor.col + 0.5f) * TILE_SIZE;
        float oy = (board.rows-1-cursor.row + 0.5f) * TILE_SIZE;

        final int x1 = board.viewColumn;
        final int x2 = board.viewColumn+ board.viewSize-1;

        final int y1 = board.viewRow;
        final int y2 = board.viewRow+ board.viewSize-1;

        // Push the surrounding tiles away from the blast, then move them back into place
        for(int x = x1; x<=x2; x++) {
            for(int y = y1; y<=y2; y++) {
                if(board.inView(x,y)) {
                    Actor a = tileActors[x][y];

                    if(a == null) continue;
                    if(cursor.col == x && cursor.row == y) continue;
                    if(tileActors[x][y].getParent() == animLayer) continue;

                    float tx = (x + 0.5f) * TILE_SIZE;
                    float ty = (board.rows - 1 - y + 0.5f) * TILE_SIZE;

                    float dx = tx - ox;
                    float dy = ty - oy;

                    float dis = (float) Math.sqrt(dx*dx+dy*dy);
                    // The push length is 9800 / (1.2 × distance), so a neighbour 70 away moves
                    // about 117 and one 140 away about 58. The direction is the unit vector from
                    // the centre.
                    float force = 9800 / (dis* 1.2f);

                    dx = dx * force / dis;
                    dy = dy * force / dis;

                    // The tile moves out in 0.3 s, holds 0.15 s, then returns to its exact grid
                    // spot, so it lands on its cell even if it started slightly off.
                    tileActors[x][y].addAction(Actions.sequence(
                            Actions.moveBy(dx, dy, .3f, com.badlogic.gdx.math.Interpolation.pow2Out),
                            Actions.delay(.15f),
                            Actions.moveTo(x * TILE_SIZE, (board.rows - 1 - y) * TILE_SIZE, .3f, com.badlogic.gdx.math.Interpolation.pow2In),
                            Actions.run(new Runnable() {
                                public void run() {
                                }
                            })
                    ));
                }
            }
        }

        // Shake the board
        setPosition(boardOffsetX-4,boardOffsetY);

        // The board starts 4 units left and swings 8 right and back 8 times, which leaves it at
        // -4. The final run puts it back at the stored offsets, so boardOffsetX and boardOffsetY
        // must be current before an explosion.
        addAction(Actions.sequence(
                Actions.repeat(8, Actions.sequence(Actions.moveBy(8,0,.035f),Actions.moveBy(-8,0,.035f))),
                Actions.run(new Runnable() {
                    public void run() {
                        setPosition(boardOffsetX,boardOffsetY);
                    }
                })
        ));
    }

    /**
     * Hits one onion part; a part already at phase 0 is spent. When every part of its group
     * reaches phase 0, all parts break. Each tile moves to animLayer and bursts 0.1 s after the
     * previous one, while the model cells are cleared at once.
     */
    private void clearCell(int colIndex, int rowIndex) {
        Cell2 cell = board.cellAt(colIndex, rowIndex);
        if (cell.phase == 0) return;
        cell.phase = 0;
        Actor actor = getActor(colIndex, rowIndex, true);

        if (actor instanceof BlockerTile) {
            BlockerTile blockerTile = (BlockerTile) actor;
            Actor actorIcon = blockerTile.findByTag("ICON_TAG");
            if (actorIcon instanceof OnionActor) {
                if (boardListener != null) {
                    OnionActor onion = (OnionActor) actorIcon;
                    boardListener.onOnionBroken(onion.getSpine());
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OnionSaying);
                }
            }
        }
        if(cell.onionGroup != null) {
            // The group only breaks once none of its parts holds a blocker any more
            boolean clear = true;
            // The group only breaks when every part has phase 0.
            for(final Cell part: cell.onionGroup) {
                if(board.cellAt(part.col,part.row).phase != 0) {
                    clear = false;
                    break;
                }
            }
    
            if(clear) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BreakBoxWood);

                int count = 0;
                // count sets the stagger, so the third part with a tile bursts at 0.3 s. Parts
                // without a tile are still cleared in the model.
                for(final Cell part: cell.onionGroup) {
                    if ((tileActors[part.col][part.row]) != null) {
                        count++;
                        animLayer.addActor(tileActors[part.col][part.row]);
                        tileActors[part.col][part.row].addAction(
                                Actions.sequence(
                                        Actions.delay(count * 0.1f),
                                        Actions.run(new Runnable() {
                                            public void run() {
                                                ParticleEffectActor p = new ParticleEffectActor(textureCache.get("onion_break"));
                                                p.setPosition((part.col + 0.5f) * TILE_SIZE, (board.rows - 1 - part.row + 0.5f) * TILE_SIZE);
                                                effectLayer.addActor(p);
                                                p.restart();

                                                if (animatingBlocks.contains(tileActors[part.col][part.row]))
                                                    animatingBlocks.remove(tileActors[part.col][part.row]);

                                                tileActors[part.col][part.row].bounceAndRemove();
                                                tileActors[part.col][part.row] = null;
                                            }
                                        })));
                    }
                    board.clearCell(part.col,part.row);
                }
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BreakBoxWood);
            }

            if(board.hasNoObstacles(true) && boardListener != null) {
                boardListener.onObstaclesCleared();
            }
        }
    }

    /**
     * This applies one hit to a cell. The first matching branch wins: health, then ice, then
     * counter, then web, then non-movable blockers, and finally movable or special cells, which
     * are the only ones cleared from the board. spread is used as the column index and timer as
     * the row.
     */
    private void processCell(int spread, int timer, boolean force, boolean triggerSpecial, int delay, boolean showEffects, boolean clearTile, int burstId) {

        // Cells outside the view are ignored, so blasts may report cells past the edge.
        if (!board.inView(spread, timer)) return;

        Cell2 cellData = board.cellAt(spread, timer);

        // A tile parked in animLayer is put back into fallLayer's row order before the hit.
        BlockerTile tileActor = tileActors[spread][timer];
        if (tileActor != null && tileActor.getParent() == animLayer) {
            linkToSameType(tileActor, new Cell(spread, timer));
        }

        // The checks go from the outermost layer inward: a cover takes the hit before the chain,
        // the counter or the content beneath it.
        if (cellData.health > 0) {
            breakCover(spread, timer, false);
        } else if (cellData.ice > 0) {
            breakChain(spread, timer);
        } else if (cellData.counter > 0) {
            // Precedence makes this !marked || (force && !hitIds.contains(burstId)), so a countdown
            // cell takes one hit normally, and under force only one hit per burst id.
            if (!cellData.marked || force && !cellData.hitIds.contains(burstId)) {
                cellData.marked = true;
                cellData.hitIds.add(burstId);
                // A direct hit removes up to 5 counter points, and damageBlocker clamps that to
                // what is left.
                damageBlocker(spread, timer, 5);
            }
        } else if (cellData.web > 0) {

            CellType act = CellType.sqEmpty;

            // For a locker, the topmost type is passed on as the hit's item.
            boolean hasChildLocker = cellData.hasType(CellType.BigSLocker) || cellData.hasType(CellType.ColorLocker);
            if (hasChildLocker) {
                if (cellData.types.size() > 0) {
                    // The topmost layer is used here. act stays sqEmpty when the cell has no
                    // types.
                    act = cellData.types.get(cellData.types.size() - 1);
                }
            }

            breakCell(act, spread, timer, force, burstId);

        } else if (!Cell2.isMatchable(cellData.getType()) && !cellData.isSpecial()) {

            // An empty cell with a cover count only loses one cover level.
            if (cellData.isEmpty() && cellData.variant > 0) {
                breakSoil(spread, timer);
            } else if (cellData.hasType(CellType.Child)) {

                CellType act = CellType.sqEmpty;

                // A Child part forwards the hit to its parent. Lockers receive the parent's first
                // type. 2x2 monsters, aqua and Boat take counter damage once per burst. A 2x2
                // power loses cover, or is flagged for activatePower2x2 once it has none.
                Cell2 parentCell = board.cellAt(cellData.parent.col, cellData.parent.row);
                boolean hasChildLocker = parentCell.hasType(CellType.BigSLocker) || parentCell.hasType(CellType.ColorLocker);
                if (hasChildLocker) {
                    act = board.cellAt(cellData.parent.col, cellData.parent.row).types.get(0);
                    breakCell(act, cellData.parent.col, cellData.parent.row, force, burstId);
                } else if (parentCell.hasType(CellType.monster2x2) || parentCell.hasType(CellType.aqua) ||  parentCell.hasType(CellType.Boat)) {
                    if (!parentCell.marked || force && !parentCell.hitIds.contains(burstId)) {
                        parentCell.marked = true;
                        parentCell.hitIds.add(burstId);
                        damageBlocker(cellData.parent.col, cellData.parent.row, 5);
                    }
                } else if (parentCell.hasType(CellType.Power2x2)) {
                    if (parentCell.health > 0) {
                        breakCover(cellData.parent.col, cellData.parent.row, false);
                    } else {
                        parentCell.flagged = true;
                    }
                } else {
                    breakCell(act, cellData.parent.col, cellData.parent.row, force,  burstId);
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
                    breakCover(spread, timer, false);
                } else {
                    cellData.flagged = true;
                }
            } else if (cellData.hasType(CellType.candle)) {
                collectTomato(spread, timer);
            } else if (cellData.isSupported()) {
                spawnCoin(spread, timer);
            }

        } else {

            // For matchable and special cells, the cover under the fruit breaks first, then the
            // fruit is removed.
            breakSoil(spread, timer);

            // A fired special sets delay to its base score: 500 for thunder, 700 for a bomb and
            // 1000 for a colour pop. Each thunder or bomb blast takes a new actionId as its burst
            // id.
            if (cellData.isSpecial() && triggerSpecial) {

                if (cellData.hasType(CellType.ThunderH)) {
                    thunderHorizontalBlast(spread, timer, actionId++);
                    delay = 500;
                } else if (cellData.hasType(CellType.ThunderV)) {
                    thunderVerticalBlast(spread, timer, actionId++);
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

                // If the type is a mission goal still short of its target, the tile goes to the
                // listener to fly to the goal instead of bursting.
                int needCount = board.mission.collectTypes.indexOf(cellData.getType());
                boolean notCollected = needCount >= 0 && (board.mission.collectTargetCounts.get(needCount) < board.mission.collectTargets.get(needCount));
                if (notCollected) {
                    if (boardListener != null) {
                        SoundManager.getInstance().getEffect(SoundEffect.GetJewelMission);
                        boardListener.collectJewel(blockerGroup, cellData.getType(), cellData.layer == Cell2.Layer.X2);
                    }
                } else {
                    if (showEffects && clearTile) {
                        if (!cellData.isSpecial()) {
                            ParticleEffectActor particleEffect = new ParticleEffectActor(textureCache.get(cellData.getType().toString() + MathUtils.random(1, 3) + "_dis"));
                            particleEffect.setPosition((spread + 0.5f) * TILE_SIZE, (board.rows - 1 - timer + 0.5f) * TILE_SIZE);
                            effectLayer.addActor(particleEffect);
                            particleEffect.restart();
                        }
                        animLayer.addActor(new TimedRemoval());
                    }
                }

                if (clearTile) {
                    if (animatingBlocks.contains(blockerGroup)) {
                        animatingBlocks.remove(blockerGroup);
                    }

                    ((BlockerTile) blockerGroup).bounceAndRemove();
                }
            }

            if (!cellData.hasType(CellType.sqEmpty)) {

                // Score is delay * multiplier * comboCount. For example, a Bomb sets delay to 700, and
                // with multiplier 2 and comboCount 3 the popup shows 4200. A delay of 0 shows no popup.
                if (delay > 0) showScorePopup(delay * multiplier * comboCount, spread, timer, cellData.getType());

                // Only non-forced hits spread to the neighbours, because blasts hit every cell in
                // their area themselves.
                if (!force) {
                    breakNeighbors(spread, timer);
                }

                board.clearCell(spread, timer);
            }

            // With clearTile false the tileActors entry stays, and the caller keeps the actor.
            if (clearTile) tileActors[spread][timer] = null;
        }
    }

    // Kích hoạt hiệu ứng vật phẩm đặc biệt
    private void useSpecialItem(Cell location, Cell2.SpecialItem item) {

        board.clearViewFlags();

        // Every item except Special puts the machine in None, so act() idles until the end of this
        // method sets Effect.
        if (item != Cell2.SpecialItem.Special) {
            this.stateTimer = 0.0f;
            this.state = BoardState.None;
        }
        CellType cellType1 = CellType.Type1;
        Cell2 target = board.cellAt(location.col, location.row);
        if (target != null && Cell2.isMatchable(target.getType())) cellType1 = target.getType();

        int printID = actionId++;

        // Hammer hits one cell. Boom adds a small blast around it. ThunderH fires a line through
        // the cell. Nova hits one cell.
        if (item == Cell2.SpecialItem.Hammer) {
            processCell(location.col, location.row, false, true, 50, true, true, printID);
            SoundManager.getInstance().getEffect(SoundEffect.Hammer);
        } else if (item == Cell2.SpecialItem.Boom) {
            triggerBlast(location,  printID);
            processCell(location.col, location.row, false, true, 50, true, true, printID);
        } else if (item == Cell2.SpecialItem.ThunderH) {
            processCell(location.col, location.row, false, true, 50, true, true, printID);
            thunderHorizontalBlast(location.col, location.row, printID);
        } else if (item == Cell2.SpecialItem.ThunderV) {
            // ThunderV moves the row to the first row of its view block. With viewSize 9, row 13
            // becomes 9.
            location.row = (location.row / board.viewSize) * board.viewSize;
            processCell(location.col, location.row, false, true, 50, true, true, printID);
            thunderVerticalBlast(location.col, location.row, printID);
        } else if (item == Cell2.SpecialItem.Special) {

            // Special gathers every cell in view that holds the tapped cell's type, and sweeps
            // them with a thunder effect that creates no specials.
            CellType fx = board.cellAt(location.col, location.row).getType();
            SoundManager.getInstance().getEffect(SoundEffect.ColorPop);
            CellList actors = new CellList();
            for (int i = board.viewColumn; i < board.viewColumn + board.viewSize; i++) {
                for (int j = board.viewRow; j < board.viewRow + board.viewSize; j++) {
                    if (board.cellAt(i, j).hasType(fx)) {
                        actors.add(new Cell(i, j));
                    }
                }
            }
            triggerSpecialEffect(location, fx, CellType.sqEmpty, actors);

        } else if (item == Cell2.SpecialItem.Nova) {
            processCell(location.col, location.row, false, true, 50, true, true, printID);
        }

        // cycleCount 1 stops the toxic spread after a booster. Effect then resolves the booster's
        // hits.
        this.cycleCount = 1;
        this.moveIndex = 1;
        this.stateTimer = 0.0f;
        this.state = BoardState.Effect;
        flushPendingTiles();
    }

    /**
     * Places up to 3 end-sequence specials per call, on random cells from pendingCells, while
     * comboLevel lasts. comboLevel drops at each pick, before the listener's animations finish. So
     * once the last pick is made, every pending callback sees 0, and the first to run switches to
     * AutoMove with busy set. AutoMove then fires the new specials after about 1.05 s.
     */
    private void randomSpecial() {
        SoundManager.getInstance().getEffect(SoundEffect.MoveRemain);
        for (int i = 0; i < 3; i++) {
            if (comboLevel <= 0) {
                break;
            }
            int frame = MathUtils.random(0, pendingCells.size() - 1);
            final Cell cell = pendingCells.get(frame);
            pendingCells.remove(frame);
            final Actor actor = getActor(cell.col, cell.row, true);
            if (actor != null && animLayer != null) {
                if (boardListener != null) boardListener.animateActor(actor, new GameListener.Callback() {
                    @Override
                    public void run() {
                        // Each pick becomes ThunderH, ThunderV or Bomb with equal chance.
                        int random = MathUtils.random(1, 3);
                        if (random == 1) {
                            board.cellAt(cell.col, cell.row).setType(CellType.ThunderH);
                        } else if (random == 2) {
                            board.cellAt(cell.col, cell.row).setType(CellType.ThunderV);
                        } else {
                            board.cellAt(cell.col, cell.row).setType(CellType.Bomb);
                        }
                        BlockerTile bt = (BlockerTile) actor;
                        bt.updateIcon(board.cellAt(cell.col, cell.row));
                        bt.addAction(Actions.sequence(Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.smooth), Actions.delay(0.1f), Actions.scaleBy(-0.25f, -0.25f, 0.05f, Interpolation.smooth)));
                        if (comboLevel == 0 && state == BoardState.RandomSpecial) {
                            stateTimer = -1.0;
                            busy = true;
                            if(state != BoardState.Finish) {
                                state = BoardState.AutoMove;
                            }
                        }
                    }
                });
            }
            // Each pick uses up one remaining move in the listener.
            if (boardListener != null) boardListener.onMoveMade(false);
            comboLevel--;
        }
    }

    /**
     * Nudges every tile in view 3 units left, right, up or down and back within 0.07 s, the same
     * interval at which act() calls it during a combo.
     */
    private void shakeJewels() {
        for (int c = board.viewColumn; c < board.viewColumn + board.viewSize; c++) {
            for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
                if (tileActors[c][r] != null) {
                    float x = 0;
                    float y = 0;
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

    /**
     * Gathers the unlocked matchable cells in view, animates their tiles into a jiggling heap at
     * the centre, and shuffles them in the model and in tileActors until board.markGroups finds a
     * group. Tiles are not sent to their new cells here; RefreshBoardBegin does that later through
     * animateClearedTiles.
     */
    private boolean shuffleBoard() {
        ArrayList<Integer> shuffleKeyList = new ArrayList<>();

        // With the view at column and row 0 and viewSize 9 on a 9-row board, this gives (4 × 70, 4
        // × 70), the middle cell.
        float startX = (board.viewColumn + (board.viewSize - 1)) / 2f * TILE_SIZE;
        float startY = (board.rows - 1 - (board.viewRow + (board.viewSize - 1)) / 2f) * TILE_SIZE;

        for (int c = board.viewColumn; c < board.viewColumn + board.viewSize; c++) {
            for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
                Cell2 cell = board.cellAt(c, r);
                if (Cell2.isMatchable(cell.getType()) && !cell.locked) {
                    // Cells are packed as col * rows + row. With 9 rows, (2, 4) becomes 22, and
                    // unpacks as 22 / 9 = 2 and 22 % 9 = 4.
                    shuffleKeyList.add(c * board.rows + r);
                    Actor cc = getActor(c, r, true);
                    if (cc != null) {
                        animatingBlocks.add(cc);
                        float x = MathUtils.random(0f, 35f);
                        float y = MathUtils.random(0f, 35f);
                        BlockerTile ca = (BlockerTile) cc;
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
            // Each round swaps every entry with a random one. swapWith exchanges the cell data,
            // and the tileActors entries are swapped to match.
            for (int i = 0; i < listLength; i++) {
                int frame = MathUtils.random(0, listLength - 1);
                if (i != frame) {
                    int ss = shuffleKeyList.get(i) / board.rows;
                    int sr = shuffleKeyList.get(i) % board.rows;
                    int ts = shuffleKeyList.get(frame) / board.rows;
                    int tr = shuffleKeyList.get(frame) % board.rows;

                    board.cellAt(ss, sr).swapWith(board.cellAt(ts, tr));

                    BlockerTile block = tileActors[ss][sr];
                    tileActors[ss][sr] = tileActors[ts][tr];
                    tileActors[ts][tr] = block;
                }
            }

            // markGroups is checked after rounds 1 to 39. Reaching round 40 returns false without
            // that check.
            if (attemptsLeft == 40) {
                return false;
            }
            if (board.markGroups()) {
                break;
            }
        }

        return true;
    }

    /**
     * Turn-end step for lit candles, skipped once the candle goal is met. Phase 1 goes to 2, and 2
     * goes past 2 and back to 0, with the candle blown out.
     */
    private void updateCandles() {
        if (board.mission.candleDone >= board.mission.candle) return;

        for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
            for (int c = board.viewColumn; c < board.viewColumn + board.viewSize; c++) {
                Cell2 cd = board.cellAt(c, r);
                if (cd.hasType(CellType.candle)) {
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

    /**
     * After a shuffle, slides every unlocked matchable tile to its new cell's grid position over
     * 0.3 s through animLayer, then returns it to fallLayer in row order. RefreshBoardFinish waits
     * for animLayer to empty.
     */
    private void animateClearedTiles() {

        for (int c = board.viewColumn; c < board.viewColumn + board.viewSize; c++) {
            for (int r = board.viewRow + board.viewSize - 1; r >= board.viewRow; r--) {
                Cell2 cd = board.cellAt(c, r);
                if (Cell2.isMatchable(cd.getType()) && !cd.locked) {
                    Actor blockActor = getActor(c, r, true);
                    if (blockActor != null) {
                        float startX = c * TILE_SIZE;
                        float startY = (board.rows - 1 - r) * TILE_SIZE;
                        final BlockerTile tile = (BlockerTile) blockActor;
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

    /**
     * Turn-end step for doors while the door goal is unmet: 0 and 1 swap, 2 and 3 swap, and 5 goes
     * to 1. Even phases take hits in breakTile.
     */
    private void toggleDoors() {
        if (board.mission.clearFlipDone >= board.mission.clearFlip) return;
        for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
            for (int c = board.viewColumn; c < board.viewColumn + board.viewSize; c++) {
                Cell2 cd = board.cellAt(c, r);
                boolean changed = false;
                if (cd.hasType(CellType.FlipOn)) {
                    if (cd.phase == 0) {
                        cd.phase = 1;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorClose);
                    } else if (cd.phase == 1) {
                        cd.phase = 0;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorOpen);
                    } else if (cd.phase == 2) {
                        cd.phase = 3;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorClose);
                    } else if (cd.phase == 3) {
                        cd.phase = 2;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorOpen);
                    } else if (cd.phase == 5) {
                        cd.phase = 1;
                        SoundManager.getInstance().getEffect(SoundEffect.DoorClose);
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

    /**
     * Turn-end step while the gecko goal is unmet. Each gecko moves to Cell2.nextType of its type,
     * and breakCell then accepts only that type or sqEmpty.
     */
    private void updateGeckos() {
        if (board.mission.geckoDone >= board.mission.gecko) return;
        for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
            for (int c = board.viewColumn; c < board.viewColumn + board.viewSize; c++) {
                Cell2 cd = board.cellAt(c, r);
                if (cd.hasType(CellType.gecko)) {
                    cd.type = Cell2.nextType(cd.type);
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

    /**
     * Starts a level. With several spawn points, it pans the board from the current stage through
     * each following spawn point toward the other end of the list, 1.5 s per point, then makes
     * that end the current stage and view. Either way it moves to CheckBoard, records the board
     * offset for shakes, and sets boardChecking for a reshuffle at the first PrepareWait.
     */
    private void animateSwap() {
        isStopped = false;
        cycleCount = 1;
        moveIndex = 0;

        if (board.spawnPoints.size() > 1) {
            // Pan across the remaining spawn points, then switch to the last (or first) one
            ParallelAction seq = new SequenceAction();
            int dir = board.stageIndex == 0 ? 1 : -1;
            for(int i = board.stageIndex + dir; i >= 0 && i < board.spawnPoints.size(); i+= dir) {
                Cell startPos = board.spawnPoints.get(i);
                // x puts the spawn column at the left edge, 2 less when the column is not 0, plus
                // verticalOffset × 35.
                float startX = 2.0f - startPos.col * TILE_SIZE;
                if (startPos.col != 0) {
                    startX -= 2.0f;
                }

                if (board.verticalOffset != 0)
                {
                    startX += board.verticalOffset * TILE_SIZE / 2.0f;
                }

                // y puts the spawn row's view block at the bottom. With 18 rows and viewSize 9,
                // row 9 gives 2, and row 0 gives 2 - 630 - 2 = -630.
                float startY = 2.0f - (board.rows - board.viewSize - startPos.row) * TILE_SIZE;

                if (startPos.row == 0 && board.rows > board.viewSize) {
                    startY -= 2.0f;
                }
                seq.addAction(Actions.moveTo(startX, startY, 1.5f));
            }

            // Earlier board actions are dropped, so the pan starts from the board's current
            // position.
            clearActions();
            addAction(Actions.sequence(Actions.delay(0.3f), seq, Actions.run(new Runnable() {
                @Override
                public void run() {
                    board.stageIndex = board.stageIndex == 0 ? board.spawnPoints.size() - 1 : 0;
                    board.viewRow = board.spawnPoints.get(board.stageIndex).row;
                    board.viewColumn = board.spawnPoints.get(board.stageIndex).col;
                    state = BoardState.CheckBoard;
                    boardChecking = true;
                    boardOffsetX = getX();
                    boardOffsetY = getY();
                    hintTimer = 1.0f;
                }
            })));
        } else {
            state = BoardState.CheckBoard;
            boardChecking = true;
            boardOffsetX = getX();
            boardOffsetY = getY();
            hintTimer = 1.0f;
        }
    }

    /**
     * Turn-end step while the spider goal is unmet. Each spider's phase goes 2, 1, 0 and wraps
     * back to 2. Reaching 0 plays the open sound, and killAnt removes a spider only at 0.
     */
    private void updateSpiders() {
        if (board.mission.clearSpiderDone >= board.mission.clearSpider) {
            return;
        }
        for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
            for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
                Cell2 cell = board.cellAt(col, row);
                boolean refresh = false;

                if (cell.hasType(Cell2.CellType.Spider)) {
                    if (--cell.phase == 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DoorOpen);
                    } else {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DoorClose);
                    }

                    if (cell.phase < 0) {
                        cell.phase = 2;
                    }

                    refresh = true;
                }

                if (refresh) {
                    BlockerTile tile = (BlockerTile)getActor(col, row, true);
                    if (tile != null) {
                        tile.updateIcon(cell);
                    }
                }
            }
        }
    }

    /**
     * For each matched cell, checks its four neighbours for counter blockers it can hit: framed
     * ones, aqua, Boat, or ones of the matched type. A Child part redirects to its parent while
     * the parent still has counter. Each target is marked so it is taken only once, and every
     * matched cell sends it one projectile worth one point, so a 4-cell match deals 4.
     */
    private void spawnClearEffects(CellList cells) {
        int delayIndex = 0;
        isRefreshing = false;
        Iterator<Cell> iterator = cells.iterator();
        int hitCount = 0;
        while (iterator.hasNext()) {
            Cell cell = iterator.next();
            int dir = 0;
            while (dir < 4) {
                int targetCol = cell.col + dirX[dir];
                int targetRow = cell.row + dirY[dir];
                if (board.inView(targetCol, targetRow)) {
                    Cell2 target = board.cellAt(targetCol, targetRow);
                    // A child cell passes the hit on to its parent while the parent still has hit points
                    if (target.hasType(Cell2.CellType.Child)) {
                        if (board.cellAt(target.parent.col, target.parent.row).counter > 0) {
                            targetCol = target.parent.col;
                            targetRow = target.parent.row;
                            target = board.cellAt(targetCol, targetRow);
                        }
                    }
                    // marked stops a second matched cell from picking the same target.
                    if (target.counter > 0 && !target.marked) {
                        boolean isAqua = target.hasType(Cell2.CellType.aqua);
                        boolean isBoat = target.hasType(Cell2.CellType.Boat);
                        if (target.hasFrame() || isBoat || isAqua || board.cellAt(cell.col, cell.row).hasType(target.getType())) {
                            hitCount++;
                            target.marked = true;
                            float targetX = (targetCol + 0.5f) * TILE_SIZE;
                            float targetY = (board.rows - 1 - targetRow + 0.5f) * TILE_SIZE;
                            // Every cleared cell sends a projectile towards the hit target
                            for (Cell source : cells) {
                                String effectName = isAqua ? "effect_aqua" : isBoat ? "effect_cow" : "effect_monster_Type1";
                                final TextureActor projectile = new TextureActor(Assets.getEffectAtlas().findRegion(effectName));
                                projectile.setOrigin(2);
                                if (isAqua) {
                                    projectile.setOrigin(1);
                                    projectile.setScale(0.7f);
                                } else if (isBoat) {
                                    projectile.setOrigin(1);
                                    projectile.setScale(0.58f);
                                } else {
                                    projectile.setScale(0.5f);
                                }
                                projectile.setPosition((source.col + 0.5f) * TILE_SIZE - projectile.getWidth() / 2.0f,
                                        (board.rows - 1 - source.row + 0.5f) * TILE_SIZE - projectile.getHeight() + 20.0f);
                                float sourceX = (source.col + 0.5f) * TILE_SIZE;
                                float sourceY = (board.rows - 1 - source.row + 0.5f) * TILE_SIZE;
                                float dx = sourceX - targetX;
                                float dy = sourceY - targetY;
                                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                final int hitCol = targetCol;
                                final int hitRow = targetRow;
                                // The angle is the direction from target to source turned by -90°
                                // and wrapped into 0 to 360. Non-Boat projectiles turn to angle +
                                // 180 to face the target.
                                float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - 1.5707963267948966);
                                if (angle < 0.0f) {
                                    angle += 360.0f;
                                }
                                effectLayer.addActor(projectile);
                                // Projectiles sit in effectLayer, which Effect does not wait for,
                                // but animatingBlocks holds Fall until they land.
                                animatingBlocks.add(projectile);
                                if (isAqua) {
                                    projectile.addAction(Actions.forever(Actions.parallel(Actions.rotateBy(360.0f, 1.5f),
                                            Actions.sequence(Actions.scaleTo(0.7f, 0.75f, 0.1f),
                                                    Actions.scaleTo(0.75f, 0.7f, 0.1f)))));
                                } else {
                                    projectile.addAction(Actions.forever(Actions.parallel(
                                            Actions.sequence(Actions.alpha(0.6f), Actions.delay(0.05f),
                                                    Actions.alpha(1.0f), Actions.delay(0.05f)))));
                                }
                                ParallelAction action = new SequenceAction();
                                if (isAqua) {
                                    // Every projectile first rises hitCount × 40 + 50 units, so
                                    // the shots at the second target rise 130.
                                    action.addAction(Actions.moveBy(0.0f, hitCount * 40 + 50, 0.4f));
                                    action.addAction(Actions.delay(delayIndex * 0.07f));
                                    float endX = targetX - projectile.getWidth() / 2.0f + 35.0f;
                                    float endY = targetY - projectile.getHeight() / 2.0f + 35.0f;
                                    // Flight time is 0.13 s per cell of distance, or 0.19 s for
                                    // Boat, so 210 units take 0.39 s.
                                    float duration = distance * 0.13f / TILE_SIZE;
                                    action.addAction(Actions.parallel(Actions.moveTo(endX, endY, duration),
                                            Actions.scaleTo(0.5f, 0.5f, duration),
                                            Actions.alpha(0.7f, duration)));
                                } else {
                                    action.addAction(Actions.moveBy(0.0f, hitCount * 40 + 50, 0.4f));
                                    float endX;
                                    float offsetY;
                                    if (!isBoat) {
                                        action.addAction(Actions.rotateTo(angle + 180.0f, 0.3f));
                                        endX = targetX - projectile.getWidth() / 2.0f;
                                        offsetY = projectile.getHeight();
                                    } else {
                                        endX = targetX - projectile.getWidth() / 2.0f;
                                        offsetY = projectile.getHeight() / 2.0f;
                                    }
                                    float endY = targetY - offsetY;
                                    action.addAction(Actions.delay(delayIndex * 0.07f));
                                    if (!isBoat) {
                                        action.addAction(Actions.moveTo(endX, endY, distance * 0.13f / TILE_SIZE));
                                    } else {
                                        action.addAction(Actions.moveTo(endX, endY, distance * 0.19f / TILE_SIZE));
                                    }
                                }
                                action.addAction(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If this point empties the blocker, isRefreshing sends
                                        // Fall back to Effect so the freed cell is resolved.
                                        boolean wasAlive = board.cellAt(hitCol, hitRow).counter > 0;
                                        damageBlocker(hitCol, hitRow, 1);
                                        if (wasAlive && board.cellAt(hitCol, hitRow).counter <= 0) {
                                            isRefreshing = true;
                                        }
                                    }
                                }));
                                if (!isAqua) {
                                    if (isBoat) {
                                        action.addAction(Actions.alpha(0.0f, 0.2f));
                                    } else {
                                        action.addAction(Actions.parallel(Actions.scaleTo(6.0f, 6.0f, 0.2f),
                                                Actions.alpha(0.0f, 0.2f)));
                                    }
                                }
                                action.addAction(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatingBlocks.remove(projectile);
                                        projectile.remove();
                                    }
                                }));
                                projectile.addAction(action);
                                delayIndex++;
                            }
                        }
                    }
                }
                dir++;
                delayIndex = 0;
            }
        }
    }

    /**
     * A place is playable when it is inside the board and is not a locked Hole. Out-of-range
     * coordinates return false, which buildBorders relies on at the edges.
     */
    private boolean canPlaceAt(int col, int row) {
        if (col >= 0 && col < board.columns && row >= 0 && row < board.rows &&
                (!board.cellAt(col, row).hasType(Cell2.CellType.Hole) || !board.cellAt(col, row).locked)) {
            return true;
        }
        return false;
    }

    /**
     * Moves one arrow along each level path. It starts at the path's head or first cell, turns to
     * face each step, and travels 0.17 s per cell of distance. An entry with column -1 fades the
     * arrow out, and the cell after it is jumped to and faded in.
     */
    private void animateArrows() {
        int size = board.level.paths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Cell> path = board.level.paths.get(i);
            ParallelAction action = new SequenceAction();
            action.addAction(Actions.alpha(1.0f, 0.2f));
            int prevRow, prevCol;

            if (board.pathHeads.get(i) != null) {
                prevCol = board.pathHeads.get(i).col;
                prevRow = board.pathHeads.get(i).row;
            } else {
                prevCol = path.get(0).col;
                prevRow = path.get(0).row;
            }

            TextureActor arrow = new TextureActor(Assets.getPlayAtlas().findRegion("arrow"));
            arrow.setTouchable(Touchable.disabled);
            arrow.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            arrow.setOrigin(arrow.getWidth() / 2.0f, arrow.getWidth() / 2.0f);
            arrow.setPosition(prevCol * TILE_SIZE + (TILE_SIZE - arrow.getWidth()) / 2.0f, (board.rows - 1 - prevRow) * TILE_SIZE + (TILE_SIZE - arrow.getWidth()) / 2.0f);
            for (int pathIdx = 1; pathIdx < path.size(); pathIdx++) {
                if (path.get(pathIdx).col != -1) {
                    int diffCol = path.get(pathIdx - 1).col - path.get(pathIdx).col;
                    int diffRow = path.get(pathIdx - 1).row - path.get(pathIdx).row;

                    // Rotation: 180° toward a lower row, -90° toward a lower column, 90° toward a
                    // higher column, and 0 otherwise.
                    if (diffRow > 0) {
                        action.addAction(Actions.rotateTo(180.0f));
                    } else if (diffCol > 0) {
                        action.addAction(Actions.rotateTo(-90.0f));
                    } else if (diffCol < 0) {
                        action.addAction(Actions.rotateTo(90.0f));
                    } else {
                        action.addAction(Actions.rotateTo(0));
                    }

                    float targetX = path.get(pathIdx).col * TILE_SIZE + (TILE_SIZE - arrow.getWidth()) / 2.0f;
                    float targetY = (board.rows - 1 - path.get(pathIdx).row) * TILE_SIZE + (TILE_SIZE - arrow.getWidth()) / 2.0f;

                    if (path.get(pathIdx - 1).col != -1) {
                        // Distance counts from the previous position, so 3 cells take 0.51 s.
                        action.addAction(Actions.moveTo(targetX, targetY, 0.17f * (Math.abs(path.get(pathIdx).col - prevCol) + Math.abs(path.get(pathIdx).row - prevRow))));
                    } else {
                        action.addAction(Actions.moveTo(targetX, targetY));
                        action.addAction(Actions.alpha(1.0f, 0.1f));
                    }
                } else {
                    action.addAction(Actions.alpha(0.0f, 0.1f));
                }
                prevCol = path.get(pathIdx).col;
                prevRow = path.get(pathIdx).row;
            }
            action.addAction(Actions.alpha(0.0f, 0.2f));
            action.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    arrow.remove();
                }
            }));
            arrow.addAction(action);
            effectLayer.addActor(arrow);
        }
    }

    /**
     * Shows the current tutorial step. It replaces any message, puts the blur backdrop in
     * effectLayer, and moves the step's tiles and overlays into effectLayer above it, pulsing the
     * matchable ones. Closing the message restores the tiles and ends the tutorial.
     */
    private void showLevelHint() {
        if (!board.mission.tutorialRunning) {
            return;
        }

        if (activeMessage != null) {
            activeMessage.remove();
            activeMessage = null;
        }
        // The score is the index into hints, targetCells and cellGroups. Once it passes the last
        // group, the hint sequence ends and tutorialRunning is cleared.
        int order = board.mission.tutorialStep;

        if (order >= board.mission.cellGroups.size()) {
            board.mission.tutorialRunning = false;
            return;
        } else {
            // On level 4 at step 1, the first ThunderH cell of group 0 is appended to group 1.
            if (board.level.levelId == 4 && board.mission.tutorialStep == 1) {
                CellList ch = board.mission.cellGroups.get(0);
                for (int i = 0; i < ch.size(); i++) {
                    Cell loc = ch.get(i);
                    if (board.cellAt(loc.col, loc.row).hasType(Cell2.CellType.ThunderH)) {
                        board.mission.cellGroups.get(1).add(loc);
                        break;
                    }
                }
            }
        }

        String text = board.mission.hints.get(order);
        Cell targetCell = board.mission.targetCells.get(order);
        // The backdrop covers the view plus 4 units, shifted by the level's offsets when any are
        // set.
        float originX = board.viewSize * TILE_SIZE + 4.0f;
        float originY = board.viewSize * TILE_SIZE + 4.0f;

        if (board.verticalOffset != 0 || board.horizontalOffset != 0 || board.trimmed) {
            originX -= board.verticalOffset * TILE_SIZE;
            originY -= board.horizontalOffset * TILE_SIZE;
            backgroundImage.setPosition(-2.0f, -2.0f + board.horizontalOffset * TILE_SIZE);
        }

        backgroundImage.setSize(originX, originY + 10.0f);
        effectLayer.addActor(backgroundImage);
        // The message position is converted from board coordinates to stage coordinates.
        Vector2 tutorPos = new Vector2(targetCell.col - getX(), targetCell.row);
        localToStageCoordinates(tutorPos);
        activeMessage = new FreeCoinDialog(text, tutorPos.x, tutorPos.y);
        activeMessage.setCloseListener(new GameListener.Callback() {
            @Override
            public void run() {
                flushPendingTiles();
                board.mission.tutorialRunning = false;
            }
        });
        boardListener.addEffect(activeMessage);

        if (board.mission.hasSpecialStart) {
            activeMessage.animateIn();
        }

        for(int i = 0; i < board.mission.cellGroups.get(order).size(); i++) {
            Cell loc = board.mission.cellGroups.get(order).get(i);
            Actor act = getActor(loc.col, loc.row, true);
            if (act != null) {
                effectLayer.addActor(act);
                if (Cell2.isMatchable(board.cellAt(loc.col, loc.row).getType())) {
                    act.addAction(Actions.forever(UiFactory.createPulseAction(1.0f, 3)));
                }
            }

            act = getActor(loc.col, loc.row, false);
            if (act != null) {
                effectLayer.addActor(act);
            }
        }
    }

    /**
     * Big bomb. The effect in actionLayer reports the cells it reaches, and each is hit with force
     * under burst id depth, except the centre. explodeAt pushes the tiles.
     */
    private void triggerExplosion(final Cell cell, final int depth) {
        final Cell c = new Cell(cell);
        BigBombEffect effect = new BigBombEffect(c, board, new GameListener.CellCallback() {
            @Override
            public void onCell(int eleRow, int eleCol) {
                // The callback's first argument is used as the column, so the centre test compares
                // it with c.col.
                if (c.col != eleRow || c.row != eleCol) {
                    processCell(eleRow, eleCol, true, true, 50, true, true, depth);
                }
            }
        });
        actionLayer.addActor(effect);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Explostion);
        explodeAt(cell);
    }

    /**
     * Same as triggerExplosion with the smaller bomb effect. Used for Bomb specials and the Boom
     * booster.
     */
    private void triggerBlast(final Cell cell, final int depth) {
        final Cell c = new Cell(cell);
        SmallBombEffect effect = new SmallBombEffect(c, board, new GameListener.CellCallback() {
            @Override
            public void onCell(int eleRow, int eleCol) {
                if (c.col != eleRow || c.row != eleCol) {
                    processCell(eleRow, eleCol, true, true, 50, true, true, depth);
                }
            }
        });
        actionLayer.addActor(effect);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Explostion);
        explodeAt(cell);
    }

    /**
     * Reports points to the listener and adds them to idleCount, then shows a label over the
     * cell's bottom edge in the font named by the type. Non-matchable types use the Bomb font. The
     * label in auxLayer removes itself, and Finish waits for auxLayer to empty.
     */
    private void showScorePopup(int score, int col, int row, Cell2.CellType eleType) {
        if (boardListener != null) {
            boardListener.onScore(col, row, score);
            idleCount += score;
        }
        eleType = Cell2.isMatchable(eleType) ? eleType : Cell2.CellType.Bomb;

        float pX = (col + 0.5f) * TILE_SIZE;
        float pY = (board.rows - 1 - row) * TILE_SIZE;
        final BitmapLabel label = new BitmapLabel(score + "", eleType.toString());
        label.setPosition(pX - label.getWidth() / 2.0f, pY);
        label.setFontScale(0.9f);
        UiFactory.animateSlideIn(label, Actions.run(new Runnable() {
            @Override
            public void run() {
                label.remove();
            }
        }));

        auxLayer.addActor(label);
    }

    /**
     * Sets each matchable tile's icon state from the cell's bonus value. PrepareWait runs this at
     * each turn end.
     */
    private void refreshIcons() {
        for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
            for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
                Cell2 chip = board.cellAt(col, row);
                if (!Cell2.isMatchable(chip.getType())) continue;

                if (tileActors[col][row] != null) {
                    Actor child = tileActors[col][row].findByTag("ICON_TAG");
                    if (child instanceof ElementCell) {
                        ElementCell icon = (ElementCell) child;
                        icon.setState(chip.bonus);
                    }
                }
            }
        }
    }

    /**
     * Colour pop. eleType1 picks the colour: ColorPopType2 to ColorPopType5 map to Type2 to Type5,
     * and anything else to Type1. A special-type eleType2 sweeps every matchable cell in view.
     * Otherwise only cells of that colour are swept, and eleType2 is what they become.
     */
    private void triggerColorPop(Cell cell, Cell2.CellType eleType1, Cell2.CellType eleType2) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ColorPop);
        Cell2.CellType target = Cell2.CellType.Type1;

        switch(eleType1) {
            case ColorPopType2:
                target = Cell2.CellType.Type2;
                break;
            case ColorPopType3:
                target = Cell2.CellType.Type3;
                break;
            case ColorPopType4:
                target = Cell2.CellType.Type4;
                break;
            case ColorPopType5:
                target = Cell2.CellType.Type5;
                break;
            default: break;
        }

        if (Cell2.isSpecialType(eleType2)) {
            CellList cells = new CellList();
            for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
                for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
                    Cell2 chip = board.cellAt(col, row);
                    if (Cell2.isMatchable(chip.getType())) {
                        cells.add(new Cell(col, row));
                    }
                }
            }
            triggerSpecialEffect(cell, eleType1, Cell2.CellType.sqEmpty, cells);
        } else {
            CellList targetCells = new CellList();
            for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
                for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
                    if (board.cellAt(col, row).hasType(target)) {
                        targetCells.add(new Cell(col, row));
                    }
                }
            }
            triggerSpecialEffect(cell, eleType1, eleType2, targetCells);
        }
    }

    /**
     * Pulses the target tiles, then adds a ThunderSpecialEffect whose callback hits every
     * non-empty target with force. Targets that become specials are converted right away, before
     * the callback runs, so its hits with triggerSpecial set fire them.
     */
    private void triggerSpecialEffect(Cell cell, final Cell2.CellType type, Cell2.CellType resultType, CellList cells) {
        for(int i = 0; i < cells.size(); ++i) {
            Cell target = cells.get(i);
            boolean emptySquare = this.board.cellAt(target.col, target.row).hasType(Cell2.CellType.sqEmpty);
            if (!emptySquare) {
                Actor actor = this.getActor(target.col, target.row, true);
                if (actor instanceof BlockerTile) {
                    ((BlockerTile)actor).pulseIcon();
                }
            }
        }

        final CellList affectedCells = cells;
        ThunderSpecialEffect thunderEffect = new ThunderSpecialEffect(cell, type, affectedCells, this.board, new GameListener.Callback() {
            @Override
            public void run() {
                for(int i = 0; i < affectedCells.size(); ++i) {
                    Cell cell = affectedCells.get(i);
                    boolean emptySquare = BoardGroup.this.board.cellAt(cell.col, cell.row).hasType(Cell2.CellType.sqEmpty);
                    if (!emptySquare) {
                        Actor actor = BoardGroup.this.getActor(cell.col, cell.row, true);
                        if (actor instanceof BlockerTile) {
                            ((BlockerTile)actor).resetIconScale();
                        }

                        BoardGroup.this.processCell(cell.col, cell.row, true, true, 50, true, true, 0);
                    }
                }
            }
        });
        this.actionLayer.addActor(thunderEffect);
        // Plain cells hit by a special combo turn into specials themselves
        if (resultType == Cell2.CellType.Bomb || resultType == Cell2.CellType.ThunderH || resultType == Cell2.CellType.ThunderV) {
            for(int i = 0; i < cells.size(); ++i) {
                Cell target = cells.get(i);
                Cell2 square = this.board.cellAt(target.col, target.row);
                // Only cells with counter of 0 or less take the result type; layered cells keep
                // their own type.
                if (square.counter <= 0) {
                    if (resultType == Cell2.CellType.Bomb) {
                        square.setType(resultType);
                    } else if (MathUtils.randomBoolean()) {
                        square.setType(Cell2.CellType.ThunderH);
                    } else {
                        square.setType(Cell2.CellType.ThunderV);
                    }

                    Actor tileActor = this.getActor(target.col, target.row, true);
                    if (tileActor != null) {
                        BlockerTile tile = (BlockerTile)tileActor;
                        tile.updateIcon(this.board.cellAt(target.col, target.row));
                        Interpolation interpolation = Interpolation.smooth;
                        tile.addAction(Actions.repeat(3, Actions.sequence(Actions.scaleBy(0.25F, 0.25F, 0.1F, interpolation), Actions.scaleBy(-0.25F, -0.25F, 0.1F, interpolation))));
                    }
                }
            }
        }
    }

    /**
     * Makes a tile for the cell's current data at (x, y). The caller adds it to a layer and to
     * tileActors.
     */
    private BlockerTile createTile(int col, int row, float x, float y, boolean animate) {
        BlockerTile tile = new BlockerTile(this.board.cellAt(col, row), animate);
        tile.setPosition(x, y);
        return tile;
    }

    /**
     * Bomb plus thunder combo: a flash, horizontal beams on the centre row and the rows above and
     * below, vertical beams on the centre column and its neighbours, each drawn only inside the
     * view. A CrossBlastEffect then hits every reported cell except the centre. The first
     * parameter is used as the column, as the view checks on it show.
     */
    private void thunderCrossBlast(int row, final int col, final int hitId) {
        float posY = (this.board.rows - 1 - col + 0.5F) * TILE_SIZE;
        Vector2 center = new Vector2((row + 0.5F) * TILE_SIZE, posY);
        this.localToStageCoordinates(center);
        final TextureActor texActor = new TextureActor(Assets.getEffectAtlas().findRegion("light_special"));
        texActor.setTouchable(Touchable.disabled);
        texActor.setPosition(center.x - texActor.getWidth() / 2.0F, center.y - texActor.getHeight() / 2.0F);
        texActor.setOrigin(1);
        texActor.setScale(0.3F);
        texActor.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        texActor.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(9.0F, 9.0F, 0.8F), Actions.sequence(Actions.delay(0.15F), Actions.alpha(0.35F, 0.4F))), Actions.run(new Runnable() {
            @Override
            public void run() {
                texActor.remove();
            }
        })));
        this.boardListener.addEffect(texActor);
        this.showThunderHorizontal(row, col);
        if (col + 1 < this.board.viewRow + this.board.viewSize) {
            this.showThunderHorizontal(row, col + 1);
        }

        if (col - 1 >= this.board.viewRow) {
            this.showThunderHorizontal(row, col - 1);
        }

        this.showThunderVertical(row, col);
        if (row + 1 < this.board.viewColumn + this.board.viewSize) {
            this.showThunderVertical(row + 1, col);
        }

        if (row - 1 >= this.board.viewColumn) {
            this.showThunderVertical(row - 1, col);
        }

        final int clickCol = row;
        final int clickRow = col;
        CrossBlastEffect crossBlast = new CrossBlastEffect(row, col, this.board, new GameListener.CellCallback() {
            @Override
            public void onCell(int col, int row) {
                if (clickCol != col || clickRow != row) {
                    BoardGroup.this.processCell(col, row, true, true, 50, true, true, hitId);
                }

            }
        });
        this.actionLayer.addActor(crossBlast);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Adds two thunder animations through the listener at the cell centre in stage coordinates.
     * The second is rotated 180° and offset the other way, so the beams run both ways along the
     * row. They are not in a board layer, so act() does not wait for them.
     */
    private void showThunderHorizontal(int col, int row) {
        float posY = (this.board.rows - 1 - row + 0.5F) * TILE_SIZE;
        Vector2 center = new Vector2((col + 0.5F) * TILE_SIZE, posY);
        this.localToStageCoordinates(center);
        Group group = new Group();
        group.setTouchable(Touchable.disabled);
        SpineActor spine = new SpineActor("thunder", Assets.loadAtlas("spine/thunder.atlas"), 0.6F, "animation", false);
        group.setPosition(center.x - 14.0F, center.y - 4.5F);
        group.addActor(spine);
        this.boardListener.addEffect(group);
        Group mirroredGroup = new Group();
        mirroredGroup.setTouchable(Touchable.disabled);
        SpineActor mirroredSpine = new SpineActor("thunder", Assets.loadAtlas("spine/thunder.atlas"), 0.6F, "animation", false);
        mirroredGroup.setPosition(center.x + 14.0F, center.y + 4.5F);
        mirroredGroup.addActor(mirroredSpine);
        mirroredGroup.setRotation(180.0F);
        this.boardListener.addEffect(mirroredGroup);
    }

    /**
     * Fires a line along the row: beams, then a LineBlastEffect that hits each reported cell
     * except the start with force under hitId. The first parameter is passed on as the column.
     */
    private void thunderHorizontalBlast(final int row, final int col, final int hitId) {
        int rows = this.board.rows;
        this.showThunderHorizontal(row, col);
        final int startRow = row;
        final int startCol = col;
        LineBlastEffect boardAnimation = new LineBlastEffect(row, col, this.board, new GameListener.CellCallback() {
            @Override
            public void onCell(int row, int col) {
                if (startRow != row || startCol != col) {
                    BoardGroup.this.processCell(row, col, true, true, 50, true, true, hitId);
                }

            }
        });
        this.actionLayer.addActor(boardAnimation);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Same as showThunderHorizontal, but rotated -90° and 90°, so the beams run along the column.
     */
    private void showThunderVertical(int col, int row) {
        float posY = (this.board.rows - 1 - row + 0.5F) * TILE_SIZE;
        Vector2 center = new Vector2((col + 0.5F) * TILE_SIZE, posY);
        this.localToStageCoordinates(center);
        Group group = new Group();
        group.setTouchable(Touchable.disabled);
        SpineActor spine = new SpineActor("thunder", Assets.loadAtlas("spine/thunder.atlas"), 0.6F, "animation", false);
        group.setPosition(center.x - 4.5F, center.y + 14.0F);
        group.addActor(spine);
        group.setRotation(-90.0F);
        this.boardListener.addEffect(group);
        Group mirroredGroup = new Group();
        mirroredGroup.setTouchable(Touchable.disabled);
        SpineActor mirroredSpine = new SpineActor("thunder", Assets.loadAtlas("spine/thunder.atlas"), 0.6F, "animation", false);
        mirroredGroup.setPosition(center.x + 4.5F, center.y - 14.0F);
        mirroredGroup.addActor(mirroredSpine);
        mirroredGroup.setRotation(90.0F);
        this.boardListener.addEffect(mirroredGroup);
    }

    /**
     * Fires a line along the column: a flash, beams, and a BoardAnimationGroup in actionLayer that
     * hits each reported cell except the start.
     */
    private void thunderVerticalBlast(int col, final int row, final int hitId) {
        float posY = (this.board.rows - 1 - row + 0.5F) * TILE_SIZE;
        Vector2 center = new Vector2((col + 0.5F) * TILE_SIZE, posY);
        this.localToStageCoordinates(center);
        final TextureActor texActor = new TextureActor(Assets.getEffectAtlas().findRegion("light_special"));
        texActor.setTouchable(Touchable.disabled);
        texActor.setPosition(center.x - texActor.getWidth() / 2.0F, center.y - texActor.getHeight() / 2.0F);
        texActor.setOrigin(1);
        texActor.setScale(0.3F);
        texActor.setColor(1.0F, 1.0F, 1.0F, 0.8F);
        texActor.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(8.0F, 8.0F, 0.6F), Actions.sequence(Actions.delay(0.15F), Actions.alpha(0.2F, 0.35F))), Actions.run(new Runnable() {
            @Override
            public void run() {
                texActor.remove();
            }
        })));
        this.boardListener.addEffect(texActor);
        this.showThunderVertical(col, row);
        final int startCol = col;
        final int startRow = row;
        BoardAnimationGroup boardAnimation = new BoardAnimationGroup(col, row, this.board, new GameListener.CellCallback() {
            @Override
            public void onCell(int col, int row) {
                if (startCol != col || startRow != row) {
                    BoardGroup.this.processCell(col, row, true, true, 50, true, true, hitId);
                }

            }
        });
        this.actionLayer.addActor(boardAnimation);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Only the first two hinted cells get their tile actors reset. The list is always emptied and
     * idleTime goes back to 0, even when the list is empty.
     */
    private void resetSelection() {
        this.idleTime = 0.0;

        for(int i = 0; i < this.hintCells.size() && i <= 1; ++i) {
            Actor actor = this.getActor(this.hintCells.get(i).col, this.hintCells.get(i).row, true);
            if (actor instanceof BlockerTile) {
                // clearActions stops the hint pulse, and rotation and colour are restored in case
                // the pulse stopped part-way.
                actor.clearActions();
                actor.setRotation(0.0F);
                actor.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

        this.hintCells.clear();
    }

    /**
     * Takes one web point from a cell with web > 0 and plays the effect for its kind. At 0, the
     * cell and its footprint are cleared. type is the hit's item type, which lockers, SLocker and
     * gecko check.
     */
    private void breakCell(Cell2.CellType type, int col, int row, boolean force, int hitId) {
        Cell2 cell = this.board.cellAt(col, row);
        // A cell is hit once per pass; a forced hit goes through again unless this id already opened it
        if (cell.web > 0 && (force && (!cell.isOpen() || !cell.hitIds.contains(hitId)) || !cell.marked)) {
            // By precedence the test is web > 0 and (not marked, or forced while the cell is
            // closed or the id is new). The id is recorded before the type checks, so a rejected
            // forced hit still counts for this burst.
            cell.hitIds.add(hitId);
            // Lockers only accept the item types they still wait for
            if ((cell.hasType(Cell2.CellType.ColorLocker) || cell.hasType(Cell2.CellType.BigSLocker)) && !cell.types.contains(type)) {
                return;
            }

            // SLocker and gecko accept only their own type, or a hit of type sqEmpty.
            if (cell.hasType(Cell2.CellType.SLocker) && type != Cell2.CellType.sqEmpty && cell.type != type) {
                return;
            }

            if (cell.hasType(Cell2.CellType.gecko) && type != Cell2.CellType.sqEmpty && cell.type != type) {
                return;
            }

            if (!cell.isOpen()) {
                // Points appear only for cells not yet open. With multiplier 2 and comboCount 3
                // this shows 50 × 2 × 3 = 300.
                this.showScorePopup(50 * this.multiplier * this.comboCount, col, row, cell.getType());
            }

            cell.marked = true;
            Actor cellActor = this.getActor(col, row, true);
            // web is lowered before the type handling, so the checks below read the count left
            // after this hit.
            --cell.web;
            if (cell.hasType(Cell2.CellType.blocker)) {
                // Cages play their break effect and free the bird on every hit.
                ParticleEffectActor cageEffect = new ParticleEffectActor(this.textureCache.get("cage_break"));
                cageEffect.setPosition((col + 0.5F) * TILE_SIZE, (this.board.rows - 1 - row + 0.5F) * TILE_SIZE);
                this.effectLayer.addActor(cageEffect);
                cageEffect.restart();
                if (cellActor instanceof BlockerTile) {
                    Actor icon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (icon instanceof PigeonActor) {
                        ((PigeonActor)icon).fly();
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigeonTalk);
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigeonFly);
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null) {
                    this.boardListener.onBlockerBroken(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.blocker2)) {
                Actor owlIcon;
                // web is already decremented here, so the owl wakes when one hit is left.
                if (cell.web == 1 && cellActor instanceof BlockerTile) {
                    owlIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (owlIcon instanceof OwlActor) {
                        ((OwlActor)owlIcon).wakeUp();
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null && cell.web == 0) {
                    this.boardListener.onOwlCollect(cellActor);
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OwlCollect);
                }
            } else if (cell.hasType(Cell2.CellType.blocker3)) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BreakRockBackplane);

                Actor carrotIcon;
                // Carrot and lion icons grow with the remaining count while it is above 0, and are
                // reported to the listener at 0.
                if (cell.web > 0 && cellActor instanceof BlockerTile) {
                    carrotIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (carrotIcon instanceof CarrotActor) {
                        ((CarrotActor)carrotIcon).growCarrot(cell.web);
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null && cell.web == 0) {
                    this.boardListener.onCarrotCollect(cellActor);
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.CollectCarot);
                    ParticleEffectActor particleEffect = new ParticleEffectActor(this.textureCache.get("spiderblocker_break"));
                    particleEffect.setPosition((col + 0.5F) * TILE_SIZE, (this.board.rows - 1 - row + 0.5F) * TILE_SIZE);
                    this.effectLayer.addActor(particleEffect);
                    particleEffect.restart();
                }
            } else if (cell.hasType(Cell2.CellType.blocker4)) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BreakRockBackplane);

                Actor lionIcon;
                if (cell.web > 0 && cellActor instanceof BlockerTile) {
                    lionIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (lionIcon instanceof LionActor) {
                        ((LionActor)lionIcon).showLion(cell.web);
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null && cell.web == 0) {
                    this.boardListener.onLionCollect(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.Box)) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BreakPottery);
                ParticleEffectActor eggEffect = new ParticleEffectActor(this.textureCache.get("egg_break"));
                eggEffect.setPosition((col + 0.5F) * TILE_SIZE, (this.board.rows - 1 - row + 0.5F) * TILE_SIZE);
                this.effectLayer.addActor(eggEffect);
                eggEffect.restart();
                // Box picks one of two bird songs at random.
                if (new Random().nextBoolean()) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BirdSingSec1);
                } else {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BirdSingSec2);
                }

                this.animLayer.addActor(new TimedRemoval());
                if (cellActor instanceof BlockerTile) {
                    Actor birdIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (birdIcon instanceof BirdActor) {
                        ((BirdActor)birdIcon).startSecondStage();
                    }
                }

                if (this.boardListener != null) {
                    this.boardListener.onEggCollect(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.BigLocker)) {
                if (this.boardListener != null) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.CollectTomato);
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.SheepVoice);
                    if (cellActor instanceof BlockerTile) {
                        Actor penIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                        if (penIcon instanceof SheepPen) {
                            SheepPen sheepPen = (SheepPen)penIcon;
                            this.boardListener.onSheepCollect(sheepPen.takeSheep());
                        }
                    }
                }
            } else if (cell.hasType(Cell2.CellType.ToxicBlockerSpecial)) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BreakToxic);
                this.animLayer.addActor(new TimedRemoval());
                // Breaking a toxic blocker raises cycleCount, which stops the next toxic spread.
                ++this.cycleCount;
                if (this.boardListener != null) {
                    this.boardListener.onToxicBreak(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.Skeleton)) {
                if (this.boardListener != null) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.KillMummy);
                    ++this.moveIndex;
                    if (cell.web == 0) {
                        Actor skeletonIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                        SauPanel sauPanel = (SauPanel)skeletonIcon;
                        this.boardListener.onSkeletonCollect(sauPanel.dropBlood());
                    }
                }
            } else if (cell.hasType(Cell2.CellType.BigPyramid)) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BuildBigPyramid);
                if (cellActor instanceof BlockerTile) {
                    Actor pyramidIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (pyramidIcon instanceof BigPyramidTile) {
                        BigPyramidTile pyramidTile = (BigPyramidTile)pyramidIcon;
                        pyramidTile.advanceWind();
                    }
                }

                if (this.boardListener != null) {
                    if (cell.web == 0) {
                        this.boardListener.onPyramidBuilt(cellActor);
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BuildBigPyramidFinish);
                    } else if (cell.web == 1) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BuildBigPyramidDone);
                    }
                }
            } else if (cell.hasType(Cell2.CellType.ColorLocker)) {
                // Taking the type off types makes the check at the top reject a second item of
                // the same type.
                cell.types.remove(type);
                Locker locker = null;
                if (cellActor instanceof BlockerTile) {
                    Actor lockerIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (lockerIcon instanceof Locker) {
                        locker = (Locker)lockerIcon;
                    }
                }

                if (this.boardListener != null && locker != null) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetFruitFromTray);
                    this.boardListener.onTrayFruit(locker.takeItem(type));
                    if (cell.web == 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.TrayFruitCollect);
                        locker.playEntryAnimation();
                        this.animLayer.addActor(new TimedRemoval());
                    }
                }
            } else if (cell.hasType(Cell2.CellType.SLocker)) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.CageFruitCollect);
                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null) {
                    this.boardListener.onCageFruit(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.gecko)) {
                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null) {
                    this.boardListener.onGeckoCatch(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.BigSLocker)) {
                cell.types.remove(type);
                LockerBoard lockerBoard = null;
                if (cellActor instanceof BlockerTile) {
                    Actor boardIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (boardIcon instanceof LockerBoard) {
                        lockerBoard = (LockerBoard)boardIcon;
                    }
                }

                if (this.boardListener != null && lockerBoard != null) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetFruitFromTray);
                    this.boardListener.onLockerFruit(lockerBoard.takeItem(type));
                    if (cell.web == 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.TrayFruitCollect);
                        lockerBoard.playEntrance();
                        this.animLayer.addActor(new TimedRemoval());
                    }
                }
            }

            if (cellActor instanceof BlockerTile) {
                BlockerTile tile = (BlockerTile)cellActor;
                if (cell.web == 0) {
                    Cell2.CellType cellType = cell.getType();
                    // At 0, the 2x2 kinds clear their 2x2 footprint, Boat clears its 2x1, and any
                    // other kind clears only this cell.
                    if (!cell.hasType(Cell2.CellType.BigLocker) && !cell.hasType(Cell2.CellType.Skeleton) && !cell.hasType(Cell2.CellType.ColorLocker) && !cell.hasType(Cell2.CellType.BigSLocker) && !cell.hasType(Cell2.CellType.BigPyramid)) {
                        if (cell.hasType(Cell2.CellType.Boat)) {
                            this.clearArea(col, row, 2, 1);
                        } else {
                            this.tileActors[col][row] = null;
                            this.board.clearCell(col, row);
                        }
                    } else {
                        if (cell.hasType(Cell2.CellType.Skeleton)) {
                            // A Skeleton tile moves to animLayer first, so its collect animation
                            // plays over the board.
                            this.animLayer.addActor(tile);
                        }

                        this.clearArea(col, row, 2, 2);
                    }

                    // Types with their own collect animation keep their tile
                    if (cellType != Cell2.CellType.Skeleton && cellType != Cell2.CellType.ColorLocker && cellType != Cell2.CellType.SLocker && cellType != Cell2.CellType.BigLocker && cellType != Cell2.CellType.BigSLocker && cellType != Cell2.CellType.ToxicBlockerSpecial && cellType != Cell2.CellType.blocker2 && cellType != Cell2.CellType.blocker && cellType != Cell2.CellType.gecko && cellType != Cell2.CellType.Box && cellType != Cell2.CellType.BigPyramid) {
                        if (this.animatingBlocks.contains(tile)) {
                            this.animatingBlocks.remove(tile);
                        }

                        tile.bounceAndRemove();
                    }

                    if (this.board.hasNoObstacles(true) && this.boardListener != null) {
                        this.boardListener.onObstaclesCleared();
                    }
                }
            }
        }

    }

   /**
    * Takes one count from the cover under a cell for the FindKey, RockBackplane and Soil layers,
    * with a particle for each kind. At 0 the layer becomes None and the overlay is removed. It
    * returns false on every path.
    */
   private boolean breakSoil(int c, int r) {
      Cell2 cell = this.board.cellAt(c, r);
      if(cell.variant > 0 && (cell.layer == Cell2.Layer.FindKey || cell.layer == Cell2.Layer.RockBackplane || cell.layer == Cell2.Layer.Soil)) {
         if(cell.layer == Cell2.Layer.FindKey) {
            ParticleEffectActor soil = new ParticleEffectActor(this.textureCache.get("findkey" + cell.variant + "_break"));
            soil.setPosition((c + 0.5F) * TILE_SIZE, (this.board.rows - 1 - r + 0.5F) * TILE_SIZE);
            this.effectLayer.addActor(soil);
            soil.restart();
         } else if(cell.layer == Cell2.Layer.Soil) {
            ParticleEffectActor soil2 = new ParticleEffectActor(this.textureCache.get("soil_break"));
            soil2.setPosition((c + 0.5F) * TILE_SIZE, (this.board.rows - 1 - r + 0.5F) * TILE_SIZE);
            this.effectLayer.addActor(soil2);
            soil2.restart();
         } else {
            ParticleEffectActor img = new ParticleEffectActor(this.textureCache.get("celltype_break"));
            img.setPosition((c + 0.5F) * TILE_SIZE, (this.board.rows - 1 - r + 0.5F) * TILE_SIZE);
            this.effectLayer.addActor(img);
            img.restart();
         }

         // The effect name is built before this decrement, so it uses the count the cover had when
         // hit; a FindKey cover at variant 2 plays "findkey2_break" and drops to 1.
         --cell.variant;
         if(cell.layer == Cell2.Layer.RockBackplane) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetBackplane);
         } else {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BreakBoxWood);
         }

         Actor actor = this.getActor(c, r, false);
         if(actor instanceof CellOverlay) {
            CellOverlay img1 = (CellOverlay)actor;
            if(this.boardListener != null && cell.layer == Cell2.Layer.RockBackplane) {
               this.boardListener.onOverlayBroken(img1);
            }

            if(cell.variant == 0) {
               Cell2.Layer lastLayer = cell.layer;
               // The layer is cleared before hasNoObstacles runs, so this cover no longer counts
               // and breaking the last one fires onObstaclesCleared.
               cell.layer = Cell2.Layer.None;
               if(this.board.hasNoObstacles(true) && this.boardListener != null) {
                  this.boardListener.onObstaclesCleared();
               }
            }

            // The overlay is refreshed only after the layer reset, so it sees the final state. At
            // variant 0 its slot in cellActors is nulled, and getActor returns null for this cell
            // from then on.
            img1.updateCellType(cell);
            if(cell.variant == 0) {
               img1.remove();
               this.cellActors[c][r] = null;
            }
         }
      }

      return false;
   }

   /**
    * Takes one chain (ice) from a cell. It shows the break, notifies the listener, refreshes the
    * tile's chain and releases the cell in the model.
    */
   private void breakChain(int c, int r) {
      Cell2 cell = this.board.cellAt(c, r);
      if(cell.ice > 0) {
         ParticleEffectActor cd = new ParticleEffectActor(this.textureCache.get("chain_break"));
         cd.setPosition((c + 0.5F) * TILE_SIZE, (this.board.rows - 1 - r + 0.5F) * TILE_SIZE);
         this.effectLayer.addActor(cd);
         cd.restart();
         --cell.ice;
         SoundManager.getInstance().getEffect(SoundManager.SoundEffect.LockBreaker);
         Actor actor = this.getActor(c, r, true);
         if(actor instanceof BlockerTile) {
            if(this.boardListener != null) {
               SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ChocolateBreaker);
               this.boardListener.onChainBroken(actor);
            }

            ((BlockerTile)actor).updateChain(cell);
         }

         // onObstaclesCleared fires only on the hit that removes the last chain, and only if no other
         // obstacle remains.
         if(cell.ice == 0 && this.board.hasNoObstacles(true) && this.boardListener != null) {
            this.boardListener.onObstaclesCleared();
         }

         this.board.releaseCell(cell);
      }

   }

   // Reduces every remaining obstacle in view to a single hit and breaks them one after another.
   public void playCellEffects() {
      // One shared sequence, 0.1 s per obstacle, column by column with the top row first. Every
      // count is cut to 1 now, and the hits run later.
      ParallelAction sequence = new SequenceAction();
      int endCol = this.board.viewColumn + this.board.viewSize;

      for(int col = this.board.viewColumn; col < endCol; ++col) {
         int endRow = this.board.viewRow + this.board.viewSize;

         for(int row = this.board.viewRow; row < endRow; ++row) {
            final Cell2 cell = this.board.cellAt(col, row);
            final int c = col;
            final int r = row;
            // A covered cell also has its chain and counter cut to 1, and all of them break in one
            // step. isBoss lets the cover break even if the cell is marked.
            if(cell.health > 0) {
               cell.health = 1;
               if(cell.ice > 0) {
                  cell.ice = 1;
               }

               if(cell.counter > 0) {
                  cell.counter = 1;
               }

               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     BoardGroup.this.breakCover(c, r, true);
                     if(cell.ice > 0) {
                        BoardGroup.this.breakChain(c, r);
                     }

                     if(cell.counter > 0) {
                        BoardGroup.this.damageBlocker(c, r, 1);
                     }

                  }
               }));
            } else if(cell.ice > 0) {
               cell.ice = 1;
               // Zeroing the lock here means a chained cell gets only the chain break and no
               // damageBlocker call.
               cell.counter = 0;
               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     BoardGroup.this.breakChain(c, r);
                  }
               }));
            } else if(cell.counter > 0) {
               cell.counter = 1;
               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     BoardGroup.this.damageBlocker(c, r, 1);
                  }
               }));
            } else if(cell.web > 0) {
               // breakCell with sqEmpty and force passes the SLocker and gecko type checks.
               cell.web = 1;
               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     BoardGroup.this.breakCell(Cell2.CellType.sqEmpty, c, r, true, 0);
                  }
               }));
            } else {
               if(cell.variant > 0 && (cell.layer == Cell2.Layer.FindKey || cell.layer == Cell2.Layer.RockBackplane)) {
                  cell.variant = 1;
                  sequence.addAction(Actions.delay(0.1F));
                  sequence.addAction(Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        BoardGroup.this.breakSoil(c, r);
                     }
                  }));
                  continue;
               }

               if(cell.hasType(Cell2.CellType.FlipOn)) {
                  cell.phase = 0;
                  sequence.addAction(Actions.delay(0.1F));
                  sequence.addAction(Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        BoardGroup.this.breakTile(c, r);
                     }
                  }));
               } else if(cell.hasType(Cell2.CellType.Spider)) {
                  cell.phase = 0;
                  sequence.addAction(Actions.delay(0.1F));
                  sequence.addAction(Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        BoardGroup.this.killAnt(c, r);
                     }
                  }));
               }
            }
         }
      }

      sequence.addAction(Actions.delay(0.1F));
      // After the last obstacle, Effect resolves whatever was cleared.
      sequence.addAction(Actions.run(new Runnable() {
         @Override
         public void run() {
            BoardGroup.this.state = BoardGroup.BoardState.Effect;
         }
      }));
      this.addAction(sequence);
   }

   public void beginBooster(int slot) {
      // lockInput resets busy and comboLevel, so it must run before they are set here. Swapping
      // the order would lose the booster slot.
      this.lockInput();
      this.busy = true;
      this.comboLevel = slot;
      this.state = BoardState.AutoMove;
   }

   /**
    * Hands the board to the end sequence. With hasPendingMatch set, the next PrepareWait or
    * StopUserMove goes to AutoMove. hasSwapped makes AfterFall skip collectOnePower only after
    * PrepareWait clears it.
    */
   public void lockInput() {
      this.busy = false;
      this.comboLevel = 0;
      this.hasPendingMatch = true;
      this.hasSwapped = true;
   }

   /**
    * isBlock selects tile actors, otherwise cover overlays. Both arrays are board-sized [col][row]
    * with no bounds check here, so callers must pass board coordinates.
    */
   public Actor getActor(int col, int row, boolean isBlock) {
      return isBlock?this.tileActors[col][row]:this.cellActors[col][row];
   }

   /**
    * Converts local coordinates to a cell. On a 9-row board, (150, 100) is column 2, row 9 - 1 - 1
    * = 7. The int cast truncates toward zero, so x from -69 to 0 also gives column 0.
    */
   public Cell screenToCell(float fx, float fy) {
      return new Cell((int)(fx / TILE_SIZE), this.board.rows - 1 - (int)(fy / TILE_SIZE));
   }

   // Brings the tiles of the current tutorial group back to their layers and moves on to the next group.
   public void flushPendingTiles() {
      Level.Mission mission = this.board.mission;
      if(!mission.tutorialRunning) {
         return;
      }

      // mission.tutorialStep is the index of the current group. It moves to the next group only after
      // this group's tiles are restored.
      int groupIndex = mission.tutorialStep;
      if(this.backgroundImage.hasParent()) {
         this.backgroundImage.remove();
      }

      if(this.activeMessage != null && this.activeMessage.hasParent()) {
         this.activeMessage.remove();
         this.activeMessage = null;
      }

      CellList cells = (CellList)mission.cellGroups.get(groupIndex);
      int cell_count = cells.size();
      int index = 0;

      while(index < cell_count) {
         Cell cell = (Cell)cells.get(index);
         Actor cell_image = this.getActor(cell.col, cell.row, false);
         if(cell_image != null) {
            // The overlay goes to the bottom of cellLayer. The tile goes back to the layer
            // buildBoard would use: fallLayer in row order, blockerLayer for blockers, and
            // blockLayer for the rest.
            this.cellLayer.addActorAt(0, cell_image);
         }

         Actor actor = this.getActor(cell.col, cell.row, true);
         if(actor != null) {
            Cell2 c = this.board.cellAt(cell.col, cell.row);
            this.fallLayer.removeActor(actor);
            if(!c.hasTile()) {
               this.linkToSameType(actor, cell);
            } else if(c.hasType(Cell2.CellType.blocker)) {
               this.blockerLayer.addActor(actor);
            } else {
               this.blockLayer.addActor(actor);
            }

            // Without a special start, the tutorial pulse is stopped and the scale is reset.
            if(!this.board.mission.hasSpecialStart) {
               actor.clearActions();
               actor.setScale(1.0F, 1.0F);
            }
         }

         ++index;
      }

      mission.tutorialStep++;
      if(groupIndex >= mission.cellGroups.size()) {
         this.board.mission.tutorialRunning = false;
      }

      if(this.boardListener != null) {
         this.boardListener.onCellsRevealed();
      }

   }

   /**
    * Creates the board's actors: backgrounds first, then the eight layers in draw order, the
    * [col][row] arrays, an overlay for each covered cell, a tile for each non-empty cell, and the
    * touch listener. Columns are walked left to right and rows from the bottom up.
    */
   public void buildBoard() {
      this.buildBorders();
      this.addActor(this.fallLayer = new Group());
      this.addActor(this.blockerLayer = new Group());
      this.addActor(this.blockLayer = new Group());
      this.addActor(this.cellLayer = new Group());
      this.addActor(this.effectLayer = new Group());
      this.addActor(this.animLayer = new Group());
      this.addActor(this.auxLayer = new Group());
      this.addActor(this.actionLayer = new Group());
      this.animatingBlocks.clear();
      float startX = 0.0F;
      float startY = 0.0F;
      this.cellActors = (CellOverlay[][])Array.newInstance(CellOverlay.class, new int[]{this.board.columns, this.board.rows});
      this.tileActors = (BlockerTile[][])Array.newInstance(BlockerTile.class, new int[]{this.board.columns, this.board.rows});
      this.fruitActors = (BlockerTile[][])Array.newInstance(BlockerTile.class, new int[]{this.board.columns, this.board.rows});
      BlockerTile aquaTile = null;

      for(int i = 0; i < this.board.columns; ++i) {
         for(int j = this.board.rows - 1; j >= 0; --j) {
            float tx = startX + i * TILE_SIZE;
            float ty = startY + (this.board.rows - 1 - j) * TILE_SIZE;
            Cell2 cell = this.board.cellAt(i, j);
            if(cell != null && !cell.hasType(Cell2.CellType.Hole)) {
               if(cell.layer != Cell2.Layer.None) {
                  CellOverlay coverTile = new CellOverlay(this.board.cellAt(i, j));
                  coverTile.setPosition(tx, ty);
                  coverTile.setSize(TILE_SIZE, TILE_SIZE);
                  this.cellLayer.addActor(coverTile);
                  this.cellActors[i][j] = coverTile;
               }

               if(!cell.hasType(Cell2.CellType.sqEmpty)) {
                  BlockerTile blockerTile = this.createTile(i, j, tx, ty, true);
                  if(cell.hasType(Cell2.CellType.onion)) {
                     // Onion tiles show a join when the cell to the left, or the cell in the next
                     // row, also holds onion.
                     if(i > 0 && this.board.cellAt(i - 1, j).hasType(Cell2.CellType.onion)) {
                        ((OnionActor)blockerTile.findByTag("ICON_TAG")).showVertical();
                     }

                     if(j + 1 < this.board.rows && this.board.cellAt(i, j + 1).hasType(Cell2.CellType.onion)) {
                        ((OnionActor)blockerTile.findByTag("ICON_TAG")).showHorizontal();
                     }
                  }

                  this.tileActors[i][j] = blockerTile;
                  // Cells without a fixed tile go to fallLayer, and blockers to blockerLayer.
                  // Other tiles go to blockLayer, inserted right after the last aqua tile placed,
                  // so they draw over it.
                  if(!cell.hasTile()) {
                     this.fallLayer.addActor(blockerTile);
                  } else {
                     if(cell.hasType(Cell2.CellType.blocker)) {
                        this.blockerLayer.addActor(blockerTile);
                     } else if(aquaTile != null) {
                        this.blockLayer.addActorAfter(aquaTile, blockerTile);
                     } else {
                        this.blockLayer.addActor(blockerTile);
                     }

                     if(cell.hasType(Cell2.CellType.aqua)) {
                        aquaTile = blockerTile;
                     }
                  }
               }
            }
         }
      }

      this.setTouchable(Touchable.enabled);
      this.addListener(new InputListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Touches outside the view are not handled.
            Cell touched = BoardGroup.this.screenToCell(x, y);
            if(!BoardGroup.this.board.inView(touched.col, touched.row)) {
               return false;
            }
            // A tap outside Wait leaves the cursor to the match still running on it.
            if(BoardGroup.this.state == BoardGroup.BoardState.Wait) {
               BoardGroup.this.cursor = touched;
            }

            // A selected booster takes the place of the tap. The hammer animation plays, and
            // useSpecialItem runs 1.4 s later on the captured cell. The Booster state keeps act()
            // idle in the meantime.
            if(BoardGroup.this.state == BoardGroup.BoardState.Wait && !BoardGroup.this.board.mission.tutorialRunning) {
               final Cell2.SpecialItem s = BoardGroup.this.boardListener.pickSpecialItem();
               if(s != Cell2.SpecialItem.None) {
                  BoardGroup.this.state = BoardGroup.BoardState.Booster;
                  final Cell target = new Cell(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row);
                  BoardGroup.this.boardListener.clearSpecialItem();
                  SpineActor spine = new SpineActor("hammer", Assets.loadAtlas("spine/hammer.atlas"), 0.13F, "ef1", false);
                  spine.setPosition((BoardGroup.this.cursor.col + 0.5F) * TILE_SIZE - spine.getWidth() / 2.0F, (BoardGroup.this.board.rows - 1 - BoardGroup.this.cursor.row) * TILE_SIZE + 35.0F - spine.getHeight() / 2.0F);
                  spine.queueAnimation("ef2");
                  BoardGroup.this.animLayer.addActor(spine);
                  BoardGroup.this.addAction(Actions.sequence(Actions.delay(1.4F), Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        BoardGroup.this.useSpecialItem(target, s);
                     }
                  })));
                  // Returning false means this touch gets no later events here.
                  return false;
               }
            }

            if(!BoardGroup.this.board.mission.tutorialRunning) {
               BoardGroup.this.resetSelection();
            }

            if(BoardGroup.this.state == BoardGroup.BoardState.Wait) {
               Cell2 tapped = BoardGroup.this.board.cellAt(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row);
               // Taps on unselectable cells are ignored.
               if(!tapped.isSelectable()) {
                  return false;
               }

               BoardGroup.this.cellQueue = BoardGroup.this.board.findGroup(BoardGroup.this.cursor);
               if(BoardGroup.this.cellQueue.size() > 0) {
                  Level.Mission lvl = BoardGroup.this.board.mission;
                  // While a tutorial runs, a tap outside its current group ends the tutorial and
                  // is consumed without a match.
                  if(lvl.tutorialRunning && !lvl.hasSpecialStart && !((CellList)lvl.cellGroups.get(lvl.tutorialStep)).containsCell(BoardGroup.this.cursor)) {
                     BoardGroup.this.flushPendingTiles();
                     lvl.tutorialRunning = false;
                     return true;
                  }

                  BoardGroup.this.flushPendingTiles();
                  // The idle count and state timer restart with each accepted match. The state
                  // leaves Wait before the move is counted, so spending the last move locks the
                  // board when this turn ends, not before its match.
                  BoardGroup.this.idleCount = 0;
                  BoardGroup.this.stateTimer = 0.0D;
                  BoardGroup.this.state = BoardGroup.BoardState.Match;
                  if(BoardGroup.this.boardListener != null) {
                     BoardGroup.this.boardListener.onMoveMade(true);
                  }
               } else if(Cell2.isMatchable(BoardGroup.this.board.cellAt(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row).getType())) {
                  Actor actor = BoardGroup.this.getActor(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row, true);
                  if(actor != null) {
                     actor.setOrigin(1);
                     actor.addAction(Actions.repeat(2, Actions.sequence(Actions.rotateTo(10.0F, 0.07F), Actions.rotateTo(-10.0F, 0.14F), Actions.rotateTo(0.0F, 0.07F))));
                  }

                  SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MatchFail);
               }
            }

            BoardGroup.this.accumulatedTime = MathUtils.random(5.0F, 7.0F);
            return true;
         }
      });
      MathUtils.random(5.0F, 7.0F);
   }

   /**
    * Continues play after extra moves. It clears the end-sequence flags and lets the next frame's
    * PrepareWait choose the next state.
    */
   public void prepareWait() {
      this.busy = false;
      this.comboLevel = 0;
      this.hasPendingMatch = false;
      // The stop of the spent moves ends here, so the extra moves are played.
      this.isStopped = false;
      this.state = BoardState.PrepareWait;
   }

   /**
    * Puts the machine in Init and starts animateSwap, which leads to CheckBoard.
    */
   public void startInit() {
      this.isStopped = false;
      this.stateTimer = 0.0D;
      this.state = BoardState.Init;
      this.animateSwap();
   }

   public void setBoardListener(GameListener.ActorListener l) {
      this.boardListener = l;
   }

   public void startCheck() {
      // Jumps to CheckBoard for a new stage. cycleCount 1 means no toxic spreads at the stage's
      // first turn end.
      this.cycleCount = 1;
      this.moveIndex = 1;
      this.state = BoardState.CheckBoard;
      this.isStopped = false;
      // The halt set when the last stage's obstacles were cleared ends here: the new stage is played.
      this.hasPendingMatch = false;
      this.boardOffsetX = this.getX();
      this.boardOffsetY = this.getY();
   }

   // Shows a bouncing arrow at the end of each fall path, pointing the way items leave the board.
   public void addFallArrows(Group g) {
      if(this.board.level.currentMission().collectPower > 0 || this.board.level.currentMission().collectPower2 > 0) {
         int pathCount = this.board.level.paths.size();
         for(int i = 0; i < pathCount; ++i) {
            ArrayList path = (ArrayList)this.board.level.paths.get(i);
            int col = ((Cell)path.get(path.size() - 1)).col;
            int row = ((Cell)path.get(path.size() - 1)).row;
            TextureActor actor = new TextureActor(Assets.getPlayAtlas().findRegion("fall_arrow"));
            actor.setTouchable(Touchable.disabled);
            actor.setOrigin(1);
            actor.setUserObject("fall_arrow");
            float targetX = col * TILE_SIZE + (TILE_SIZE - actor.getWidth()) / 2.0F;
            float targetY = (this.board.rows - 1 - row) * TILE_SIZE + (TILE_SIZE - actor.getWidth()) / 2.0F;
            // The direction from the path's second-last to its last cell sets the rotation and the
            // bounce. A step to a lower row rotates 180° and sits at the cell's top edge. A step
            // to a lower column rotates -90° and sits at the left edge. A step to a higher column
            // rotates 90° and sits at the right edge. Anything else sits below the cell. The path
            // needs at least two cells.
            int d = ((Cell)path.get(path.size() - 2)).col - ((Cell)path.get(path.size() - 1)).col;
            int dr = ((Cell)path.get(path.size() - 2)).row - ((Cell)path.get(path.size() - 1)).row;
            float stepX;
            float stepY;
            if(dr > 0) {
               actor.setRotation(180.0F);
               stepX = 0.0F;
               stepY = -actor.getHeight() / 5.0F;
               targetY = (this.board.rows - 1 - row + 1) * TILE_SIZE - actor.getHeight() / 2.0F + 5.0F;
            } else if(d > 0) {
               actor.setRotation(-90.0F);
               stepX = actor.getWidth() / 5.0F;
               stepY = 0.0F;
               targetX = col * TILE_SIZE - actor.getWidth() / 2.0F - 16.0F;
            } else if(d < 0) {
               actor.setRotation(90.0F);
               stepX = -actor.getWidth() / 5.0F;
               stepY = 0.0F;
               targetX = (col + 1) * TILE_SIZE - actor.getWidth() / 2.0F + 13.0F;
            } else {
               stepX = 0.0F;
               stepY = actor.getHeight() / 5.0F;
               targetY = (this.board.rows - 1 - row) * TILE_SIZE - actor.getHeight() / 2.0F - 16.0F;
            }

            actor.setPosition(targetX, targetY);
            // An arrow that would start left of the board is pinned at x = -25.
            if(targetX < 0.0F) {
               actor.setPosition(-25.0F, targetY);
            }

            // The arrow moves a fifth of its size in 0.4 s and snaps back in 0.1 s, forever.
            actor.addAction(Actions.forever(Actions.sequence(Actions.moveBy(stepX, stepY, 0.4F), Actions.moveBy(-stepX, -stepY, 0.1F))));
            g.addActor(actor);
         }
      }

   }

    /**
     * Counts special, unhidden, matchable cells inside the square view window; the upper bounds are
     * exclusive, so viewSize 9 checks 81 cells.
     */
    public int countMatchable() {
        int count = 0;
        for (int x = board.viewColumn; x < board.viewColumn + board.viewSize; x++)
            for (int y = board.viewRow; y < board.viewRow + board.viewSize; y++) {
                Cell2 cell = board.cellAt(x, y);
                if (Cell2.isMatchable(cell.getType()) && !cell.locked && cell.isSpecial()) {
                    count++;
                }
            }
        return count;
    }


    /**
     * Finish waits 0.3 s and for auxLayer to empty, then reports the level as finished.
     */
    public void startFinish() {
        stateTimer = 0;
        state = BoardState.Finish;
    }

    /**
     * Stops play when moves run out. An idle board locks at once. Otherwise PrepareWait locks it
     * after the current turn.
     */
    public void stopUserInput() {
        isStopped = true;
        if (!hasPendingMatch && state == BoardState.Wait && boardListener != null) {
            state = BoardState.StopUserMove;
            boardListener.lockInput();
        }
    }

    private void resetTurn() {}

    @Override
    public void act(float delta) {

        // auto play runs at double speed
        if (state == BoardState.AutoMove) {
            // Doubled before super.act, so child actions also run at twice the speed during
            // AutoMove.
            delta *= 2.0f;
        }
        // Actions run first, so each state check sees the animations that finished this frame.
        super.act(delta);

        if (state == BoardState.Wait) {
            // Hints play after every 5 seconds idle in Wait while no tutorial runs.
            idleTime += delta;
            if (idleTime >= 5 && !board.mission.tutorialRunning) {
                idleTime = 0;
                animateHints();
            }

            // animate the turn hint arrows
            hintTimer -= delta;
            // Path arrows repeat every 13 s while the board waits.
            if (hintTimer <= 0) {
                animateArrows();
                hintTimer = 13;
            }

        } else if (state == BoardState.Match) {
            stateTimer += delta;
            // Matches resolve after a 0.05 s pause, and Effect then waits for their animations.
            if (stateTimer >= 0.05f) {
                resolveMatches();

                stateTimer = 0;
                state = BoardState.Effect;

            }
        } else if (state == BoardState.Effect) {
            // Effect waits until animLayer and actionLayer are both empty, plus 0.05 s. It then
            // lets the board settle and builds the falls from the segments the board left on the
            // cells.
            if (!animLayer.hasChildren() && !actionLayer.hasChildren()) {

                stateTimer += delta;
                if (stateTimer >= 0.05f) {
                    board.resolveMatches();
                    updateFallingFruits();

                    stateTimer = 0;
                    state = BoardState.Fall;

                }
            }
        } else if (state == BoardState.Fall && animatingBlocks.size() == 0) {
            // Fall waits until no tracked actor is moving (animatingBlocks is empty), plus 0.05 s.
            stateTimer += delta;
            if (stateTimer >= 0.05f) {
                if (isRefreshing) {
                    isRefreshing = false;
                    stateTimer = 0;
                    state = BoardState.Effect;
                } else {
                    board.clearViewFlags();
                    // A firing 2x2 power holds Effect at -5 until its delayed hit resets the
                    // timer.
                    if (activatePower2x2()) {
                        stateTimer = -5;
                        state = BoardState.Effect;
                    } else {
                        stateTimer = 0;
                        state = BoardState.AfterFall;
                    }
                }
            }
        } else if (state == BoardState.AfterFall) {
            // In the end sequence, once PrepareWait has cleared hasSwapped, power collection is
            // skipped.
            if (hasPendingMatch && !hasSwapped) {
                state = BoardState.CheckBoard;

            } else if (collectOnePower()) {
                stateTimer = 0;
                state = BoardState.Effect;
            } else {

                state = BoardState.CheckBoard;
            }

        } else if (state == BoardState.MoveFruitClimb) {
            if (animLayer.getChildren().size == 0) {
                state = BoardState.CheckBoard;
            }

        } else if (state == BoardState.CheckBoard) {
            stateTimer += delta;
            if (stateTimer >= 0) {
                // markGroups false means no playable group remains, so the board is shuffled.
                if (!board.markGroups()) {
                    stateTimer = 0;
                    state = BoardState.RefreshBoard;
                } else {
                    stateTimer = 0;
                    state = BoardState.PrepareWait;
                }
            }
        } else if (state == BoardState.RefreshBoard) {
            stateTimer += delta;
            if (stateTimer >= 0.2f) {
                stateTimer = 0;
                if (shuffleBoard()) {
                    state = BoardState.RefreshBoardBegin;
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.RefreshBoard);

                } else {
                    // A failed shuffle is reported as RefreshFail, or in the end sequence the
                    // level simply finishes.
                    if (!hasPendingMatch) {
                        state = BoardState.RefreshFail;
                    } else {
                        stateTimer = 0;
                        state = BoardState.Finish;
                    }
                }
            }
        } else if (state == BoardState.RefreshBoardBegin) {
            stateTimer += delta;
            if (stateTimer >= 0.5f) {
                if (animatingBlocks.size() == 0) {
                    animateClearedTiles();
                    stateTimer = 0;
                    state = BoardState.RefreshBoardFinish;
                }
            }
        } else if (state == BoardState.RefreshBoardFinish) {
            stateTimer += delta;
            if (stateTimer >= 0.3f) {
                if (animLayer.getChildren().size == 0) {
                    stateTimer = 0;
                    state = BoardState.PrepareWait;
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.RefreshBoardComplete);

                }
            }
        } else if (state == BoardState.RefreshFail) {
            stateTimer += delta;
            if (stateTimer >= 0.3f) {
                // Without a listener, the machine stays in RefreshFail.
                if (boardListener != null) {
                    boardListener.onRefreshFailed();
                    state = BoardState.None;
                }
            }
        } else if (state == BoardState.PrepareWait) {
            // PrepareWait always leaves in this frame: to AutoMove, StopUserMove or Wait, or to
            // RefreshBoard when a toxic spread left no group.
            stateTimer = 0;
            multiplier = 1;
            hasSwapped = false;
            actionId = 1;
            boolean wasBusy = busy2;
            busy2 = false;
            // End sequence: keep firing specials and placing random specials.
            if (hasPendingMatch) {
                refreshIcons();
                idleCount = 0;
                state = BoardState.AutoMove;
            } else {

                if (boardListener != null && wasBusy && !isStopped) {
                    boardListener.onTurnEnded();
                }

                resetTurn();

                idleCount = 0;

                if (isStopped) {
                    state = BoardState.StopUserMove;
                    if (boardListener != null) {
                        boardListener.lockInput();
                    }

                } else {
                    boolean hasPendingEffect = false;
                    // The first turn after animateSwap reshuffles through the listener instead of
                    // spreading toxic.
                    if (boardChecking) {
                        boardChecking = false;
                        boardListener.reshuffle();
                    } else {
                        hasPendingEffect = updateToxicBlocks();
                    }
                    refreshIcons();

                    if (!hasPendingEffect) {
                        // The turn-end blockers advance only after a player match (busy2 was set).
                        if (wasBusy) {
                            toggleDoors();
                            updateSpiders();
                            updateCandles();
                            updateGeckos();
                        }
                        state = BoardState.Wait;
                        cycleCount = 0;
                        moveIndex = 0;
                        // On level 160 with 2 bonus moves, the tutorial is switched on here.
                        if (board.level.levelId == 160 && board.level.bonusMoves == 2) {
                            board.mission.tutorialRunning = true;

                        }

                        if (board.mission.tutorialRunning) {
                            showLevelHint();

                        }
                    }
                }
            }
        } else if (state == BoardState.AutoMove) {
            stateTimer += delta;
            if (stateTimer >= 0.05f) {
                // While busy, the remaining specials fire first. Once none remain, empty cells are
                // picked for the random specials, and comboLevel is clamped to how many there are.
                if (busy) {
                    if (!animLayer.hasChildren()) {
                        if (bounceTiles()) {
                            stateTimer = -0f;
                            state = BoardState.Effect;
                        } else {
                            if (comboLevel > 0) {

                                pendingCells = board.listEmptyCells();
                                if (comboLevel > pendingCells.size()) {
                                    comboLevel = pendingCells.size();
                                }
                            } else {
                                pendingCells.clear();
                            }
                            busy = false;
                        }
                    }
                } else {
                    if (comboLevel > 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MoveRemain);
                        if (boardListener != null) {
                            // comboLevel / 3 is passed to the listener, so 7 gives 2.
                            // randomSpecial runs when the listener's animation calls back.
                            boardListener.animateRemainingMoves(comboLevel / 3, new GameListener.Callback() {
                                @Override
                                public void run() {
                                    randomSpecial();
                                }
                            });
                        }
                        stateTimer = 0;

                        if (state != BoardState.Finish) {
                            state = BoardState.RandomSpecial;
                        }
                    } else {
                        stateTimer = 0;
                        state = BoardState.Finish;
                    }
                }
            }
        } else if (state == BoardState.Finish) {
            stateTimer += delta;
            // Also waits until auxLayer.hasChildren() returns false.
            if (stateTimer >= 0.3f && !auxLayer.hasChildren()) {
                if (boardListener != null) {

                    boardListener.onLevelFinished();
                    state = BoardState.None;
                }
            }
        } else if (state == BoardState.StopUserMove) {
            // Waits until lockInput or beginBooster sets hasPendingMatch.
            if (hasPendingMatch) {
                stateTimer = 0;
                state = BoardState.AutoMove;
            }
        }


        // while a combo is active, shake the jewels at a fixed interval
        if (comboCount > 1) {
            // comboWindow counts down only while comboCount is above 1, and the shakes repeat
            // every 0.07 s.
            comboWindow -= delta;
            if (comboWindow <= 0) {
                comboCount = 1;
            }

            cascadeTimer += delta;
            if (cascadeTimer > 0.07f) {
                cascadeTimer = 0;
                shakeJewels();
            }
        }

    }
}

package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.math.MathUtils;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.CellList;
import game.board.GameListener;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Board view. Cells sit on a 70-unit grid with row 0 at the top: x = col * 70, y = (rows - 1 -
 * row) * 70. tileActors is indexed [col][row].
 */
public class BoardGroup extends Group {

    private int moveIndex;
    private int[] dirX;
    private int[] dirY;

    Group blockLayer;

    Hashtable<String, ParticleEffect> textureCache;
    Group animLayer;

    private double stateTimer;
    private double centerY;
    private boolean boardChecking = false;

    private Cell cursor;

    private CellOverlay[][] cellActors;

    private int actionId;

    private GameListener.ActorListener boardListener = null;

    private Board board;

    private Group effectLayer;
    private Group fallLayer;
    private BlockerTile[][] tileActors;

    private float boardOffsetY;

    private RegionActor backgroundImage;

    /**
     * Of these states, animateHints runs only in Wait, and updateToxicBlocks can switch to
     * RefreshBoard.
     */
    enum BoardState {
        None, Init, Wait, PrepareWait, CheckBoard, AfterFall, Swap, Match, Effect, Fall, MatchFail,
        RefreshBoard, RefreshBoardBegin, RefreshBoardFinish, RefreshFail, AutoMove, RandomSpecial, Finish,
        ExcuteAfterFall, MoveFruitClimb, StopUserMove, Booster, WaitMonsterEffect
    }

    private BoardState state;

    // Fires every flagged 2x2 power cell and schedules the cells below it to be processed.
    private boolean activatePower2x2() {
        // True if any flagged 2x2 power cell is found, even one without an actor.
        boolean has2x2Power = false;

        for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
            for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
                Cell2 cell = board.cellAt(col, row);
                if (cell.flagged && cell.hasType(Cell2.CellType.Power2x2)) {
                    has2x2Power = true;
                    Actor powerActor = getActor(col, row, true);
                    if (powerActor != null) {
                        SoundManager.getInstance().play(SoundManager.SoundEffect.DogBeating);
                        if (powerActor instanceof BlockerTile) {
                            Actor actor = ((BlockerTile) powerActor).findByTag("ICON_TAG");
                            if (actor instanceof DogBlocker) {
                                ((DogBlocker) actor).playSkill3();
                            }
                        }
                    }

                    // Cleared before the delayed work is scheduled, so a later scan does not fire
                    // the same cell again while the delay is pending.
                    cell.flagged = false;

                    // The runnable runs after the loop has moved on, so it needs its own copies of
                    // col and row.
                    final int pCol = col;
                    final int pRow = row;
                    addAction(Actions.sequence(
                            Actions.delay(0.6f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Post-increment gives this run a fresh id, shared by both
                                    // cells below the 2x2 block.
                                    int actionId = BoardGroup.this.actionId++;
                                    // Row grows downward, so row + 1 is the row beneath. Only
                                    // in-view, unoccupied cells are processed.
                                    if (board.inView(pCol, pRow + 1) && !board.cellAt(pCol, pRow + 1).isOccupied()) {
                                        processCell(pCol, pRow + 1, false, true, 50, true, true, actionId);
                                    }
                                    if (board.inView(pCol + 1, pRow + 1) && !board.cellAt(pCol + 1, pRow + 1).isOccupied()) {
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

    private ArrayList<Cell> pendingCells;

    private ArrayList<Actor> animatingBlocks;

    private boolean busy2;
    private int cycleCount;

    // Places the actor in the fall layer next to another falling actor of the same column.
    private void linkToSameType(final Actor targetSpecial, Cell cell) {
        // The search looks below the cell first, then above. Only the nearest actor whose C()
        // equals fallLayer is used as anchor. With none, the actor is added with index 0.
        boolean linked = false;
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

    private CellList cellQueue = new CellList();
    private CellList fallingCells = new CellList();

    // Spreads a toxic blocker into a random neighbouring cell, once per cycle.
    private boolean updateToxicBlocks() {
        boolean changed = false;
        // Runs only while cycleCount is 0 and the level still has clearBlockerSpecial left.
        // Setting cycleCount to 1 below allows at most one spread until it is reset.
        if (cycleCount == 0 && board.levelState.clearBlockerSpecial > 0) {
            Cell cell = null;
            Cell toxicCell = null;

            boolean done = false;

            // Every toxic cell with a qualifying neighbour replaces the previous candidate, so
            // without a lucky roll the last one in row-major order wins. A 1-in-3 roll (random(1,
            // 3) is inclusive) stops the scan at the current one.
            for (int row = board.viewRow; row < board.viewRow + board.viewSize && !done; row++) {
                for (int col = board.viewColumn; col < board.viewColumn + board.viewSize && !done; col++) {
                    Cell2 cell2 = board.cellAt(col, row);
                    if (cell2.hasType(Cell2.CellType.ToxicBlockerSpecial)) {
                        for (int i = 0; i < 4; i++) {
                            int dismissCol = col + dirX[i];
                            int dismissRow = row + dirY[i];
                            if (board.inView(dismissCol, dismissRow)) {
                                Cell2 borderCell2 = board.cellAt(dismissCol, dismissRow);
                                // && binds tighter than ||, so a neighbour qualifies if its type
                                // is accepted and it is unlocked, or if it is occupied at all.
                                if (Cell2.accepts(borderCell2.getType()) && !borderCell2.locked || borderCell2.isOccupied()) {
                                    cell = new Cell(col, row);
                                    if (MathUtils.random(1, 3) == 1) {
                                        done = true;
                                    }
                                    // This break leaves only the direction loop; the outer loops
                                    // go on unless done was set.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (cell != null) {
                // The neighbour is chosen the same way: the last qualifying direction, unless a
                // 1-in-3 roll stops earlier.
                for (int i = 0; i < 4; i++) {
                    int col = cell.col + dirX[i];
                    int row = cell.row + dirY[i];
                    if (board.inView(col, row)) {
                        Cell2 borderCell2 = board.cellAt(col, row);
                        if (Cell2.accepts(borderCell2.getType()) && !borderCell2.locked || borderCell2.isOccupied()) {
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
                if (actor != null) {
                    final Cell2.CellType type = targetCell.getType();
                    final Cell finalToxicCell = toxicCell;
                    actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
                    SoundManager.getInstance().play(SoundManager.SoundEffect.ToxicExpanding);
                    actor.addAction(Actions.sequence(
                            Actions.repeat(3, Actions.sequence(
                                    Actions.scaleTo(1.3f, 0.7f, 0.13f),
                                    Actions.scaleTo(0.7f, 1.3f, 0.13f))),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // The key is the old type name, a number from 1 to 3, then
                                    // "_dis". A key missing from the cache makes get return null.
                                    ParticleEffectActor effect = new ParticleEffectActor(textureCache.get(type.toString() + MathUtils.random(1, 3) + "_dis"));
                                    // Centre of the cell. For example, col 3, row 2 on a board
                                    // with 9 rows gives (3.5 * 70, 6.5 * 70) = (245, 455).
                                    effect.setPosition((finalToxicCell.col + 0.5f) * 70.0f, (board.rows - 1 - finalToxicCell.row + 0.5f) * 70.0f);
                                    effectLayer.addActor(effect);
                                    effect.restart();
                                }
                            }),
                            Actions.delay(0.15f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ((BlockerTile) actor).freeIcon();
                                    SoundManager.getInstance().play(SoundManager.SoundEffect.ToxicStretch);
                                    ((BlockerTile) actor).loadIcon(targetCell);
                                    blockLayer.addActor(actor);
                                    actor.setScale(1, 1);
                                }
                            })
                    ));
                }
                // The model changes at once, before the animation ends. The delayed runnables read
                // targetCell only later, so loadIcon already sees ToxicBlockerSpecial, while the
                // particle key uses the type captured before the change.
                targetCell.setType(Cell2.CellType.ToxicBlockerSpecial);
                board.markDirty();

                // With no actor in the target cell, a new tile is created and stored in tileActors
                // so later lookups find it.
                if (actor == null) {
                    BlockerTile toxicBlockerSpecial = createTile(toxicCell.col, toxicCell.row, toxicCell.col * 70.0f, (board.rows - 1 - toxicCell.row) * 70.0f, false);
                    tileActors[toxicCell.col][toxicCell.row] = toxicBlockerSpecial;
                    toxicBlockerSpecial.setOrigin(1);
                    toxicBlockerSpecial.setScale(0.3f);
                    blockLayer.addActor(toxicBlockerSpecial);
                    toxicBlockerSpecial.addAction(Actions.scaleTo(1, 1, 0.3f));
                }
                if (boardListener != null) {
                    boardListener.onBoardChanged();
                }
                cycleCount = 1;
                changed = true;
            }
        }

        // A spread that leaves markGroups false moves the board to RefreshBoard. Only that case
        // returns true; a spread that keeps groups returns false.
        if (changed && !board.markGroups()) {
            state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }

    private void buildBorders() {
        // Cell backgrounds along every path
        final int pathCount = board.paths.size();
        for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
            ArrayList<Cell> path = board.paths.get(pathIndex);
            final int pathSize = path.size();
            for (int i = 0; i < pathSize; i++) {
                int col = path.get(i).col;
                int row = path.get(i).row;
                float x = 70.0f * col + 0;
                float y = 70.0f * (board.rows - 1 - row) + 0;

                if (canPlaceAt(col, row)) {

                    Actor img;
                    if (col % 2 == 0 && row % 2 == 0 || col % 2 == 1 && row % 2 == 1) {
                        if (board.cellAt(col, row).isHole()) {
                            img = new RegionActor(Assets.getMainIconAtlas().findRegion("cell_hole"));
                        } else {
                            img = new RegionActor(Assets.getPlayAtlas().findRegion("cell_border"));
                        }
                    } else {
                        if (board.cellAt(col, row).isHole()) {
                            img = new RegionActor(Assets.getMainIconAtlas().findRegion("cell_hole"));
                        } else {
                            img = new RegionActor(Assets.getPlayAtlas().findRegion("cell_border"));
                        }
                    }
                    // Holes keep their region size scaled by 0.7777778. Other cells are forced to
                    // exactly 70 x 70.
                    if (board.cellAt(col, row).isHole()) {
                        img.setPosition(x, y);
                        img.setSize(img.getWidth() * 0.7777778f, img.getHeight() * 0.7777778f);
                    } else {
                        img.setPosition(x, y);
                        img.setSize(70.0f, 70.0f);
                    }
                    addActor(img);
                }
            }
        }

        // Border pieces on empty places, chosen by which neighbours are playable
        for (int col = -1; col <= board.columns; col++) {
            for (int row = -1; row <= board.rows; row++) {
                float x = 70.0f * col + 0;
                float y = 70.0f * (board.rows - 1 - row) + 0;

                if (!canPlaceAt(col, row)) {
                    // Row - 1 is the row above, because y is inverted from row.
                    boolean topLeft = canPlaceAt(col - 1, row - 1);
                    boolean top = canPlaceAt(col, row - 1);
                    boolean topRight = canPlaceAt(col + 1, row - 1);
                    boolean right = canPlaceAt(col + 1, row);
                    boolean bottomRight = canPlaceAt(col + 1, row + 1);
                    boolean bottom = canPlaceAt(col, row + 1);
                    boolean bottomLeft = canPlaceAt(col - 1, row + 1);
                    boolean left = canPlaceAt(col - 1, row);

                    // An outer corner is drawn only when the diagonal cell is playable and both
                    // cells next to it along the sides are not.
                    if (!left && topLeft && !top) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner3"));
                        img.setPosition(x - 35.0f, y + 70.0f - 2.0f);
                        addActor(img);
                    }
                    if (!top && topRight && !right) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner4"));
                        img.setPosition(x + 70.0f - 2.0f, y + 70.0f - 2.0f);
                        addActor(img);
                    }
                    if (!right && bottomRight && !bottom) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner1"));
                        img.setPosition(x - 2.0f + 70.0f, y - 35.0f);
                        addActor(img);
                    }
                    if (!bottom && bottomLeft && !left) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_corner2"));
                        img.setPosition(x - 35.0f, y - 35.0f);
                        addActor(img);
                    }

                    // Two playable sides meeting at this corner get one corner piece. Otherwise
                    // each playable side or diagonal gets its own edge piece.
                    if (left && top) {
                        RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("corner3"));
                        img.setPosition(x, y + 35.0f);
                        addActor(img);
                    } else {
                        if (topLeft && top) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_bottom2"));
                            img.setPosition(x, y + 70.0f - 2.0f);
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
                            img.setPosition(x + 35.0f, y + 70.0f - 2.0f);
                            addActor(img);
                        }
                        if (topRight && right) {
                            RegionActor img = new RegionActor(Assets.getPlayAtlas().findRegion("border_left2"));
                            img.setPosition(x + 70.0f - 2.0f, y + 35.0f);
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
                            img.setPosition(x + 70.0f - 2.0f, y);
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

    private void completeSpecialFruit(CellList list) {
        // cursor must be set, since it is read without a null check.
        Cell2 targetCell = board.cellAt(cursor.col, cursor.row);
        SoundManager soundManager = SoundManager.getInstance();
        if (targetCell != null && targetCell.hasType(Cell2.CellType.Bomb)) {
            soundManager.play(SoundManager.SoundEffect.CreateBoomFruit);
        } else if (targetCell != null && (targetCell.hasType(Cell2.CellType.ThunderH) || targetCell.hasType(Cell2.CellType.ThunderV))) {
            soundManager.play(SoundManager.SoundEffect.CreateThunderFruit);
        } else {
            soundManager.play(SoundManager.SoundEffect.MakeSpecial);
        }

        animateRemovedFruits(list, null);

        Actor targetActor = getActor(cursor.col, cursor.row, true);
        if (targetActor != null) {
            BlockerTile blocker = (BlockerTile) targetActor;
            animLayer.addActor(blocker);
            final Cell2 targetCell2 = board.cellAt(cursor.col, cursor.row);
            // Marked before the drop runnable is scheduled, so the cell counts as marked while the
            // actor animates.
            targetCell2.marked = true;
            blocker.addAction(Actions.sequence(Actions.delay(0 * 0.08f), Actions.run(new DropAnimRunnable(this, blocker, targetCell2))));
        }

        // Every other cell in the list is processed normally. The cursor cell keeps its new
        // special and only breaks its cover and neighbours.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).sameAs(cursor)) {
                processCell(list.get(i).col, list.get(i).row, false, false, 0, false, true, 0);
            } else {
                breakCover(cursor.col, cursor.row);
                breakNeighbors(cursor.col, cursor.row);
            }
        }

    }

    // Collects the powered cell at the end of the first path that has one.
    private boolean collectOnePower() {
        // Returns false at once when no collect goal remains.
        if (board.levelState.collectPower > 0 || board.levelState.collectPower2 > 0 || board.levelState.collectPower3 > 0 || board.levelState.collectPower4 > 0) {
        } else {
            return false;
        }
        int pathCount = board.paths.size();

        for (int i = 0; i < pathCount; i++) {
            ArrayList<Cell> path = board.paths.get(i);
            // Only the last cell of each path is checked. At most one power is collected per call,
            // from the first path whose end is powered.
            Cell powerCell = path.get(path.size() - 1);

            int col = path.get(path.size() - 1).col;
            int row = path.get(path.size() - 1).row;

            if (board.cellAt(col, row).isPowered()) {
                if (boardListener != null) {
                    Cell2.CellType type = board.cellAt(powerCell.col, powerCell.row).getType();
                    Actor actor = getActor(powerCell.col, powerCell.row, true);
                    if (actor != null) {
                        if (type == Cell2.CellType.Power) {
                            boardListener.onPower(actor);
                        } else if (type == Cell2.CellType.Power2) {
                            boardListener.onPower2(actor);
                        } else if (type == Cell2.CellType.Power3) {
                            boardListener.onPower3(actor);
                        } else {
                            boardListener.onCollect(actor);
                        }
                        SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);
                    }

                    // Power2x2 clears a 2 x 2 area anchored at the end cell. Other types clear one
                    // cell and drop its tile actor.
                    if (type == Cell2.CellType.Power2x2) {
                        clearArea(powerCell.col, powerCell.row, 2, 2);
                    } else {
                        board.clearCell(powerCell.col, powerCell.row);
                        tileActors[powerCell.col][powerCell.row] = null;
                    }
                    if (board.hasNoObstacles(true)) {
                        if (boardListener != null) {
                            boardListener.onBoardEmpty();
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    private int keysCollected;

    private void collectKey(int col, int row) {
        Cell2 cell = board.cellAt(col, row);
        Actor actor = getActor(col, row, true);
        if (actor != null) {
            SoundManager.getInstance().play(SoundManager.SoundEffect.GetKey);
            ((BlockerTile) actor).doNothing();
        }

        if (boardListener != null) {
            // Keys past the goal count are not reported and do not raise keysCollected.
            if (board.levelState.findKeyDone < board.levelState.findKey) {
                Actor icon = ToongActor.createBlocker();
                // Centres the icon on the actor. For example, actor x 140 and width 70 with icon
                // width 40 gives 140 + 35 - 20 = 155.
                icon.setPosition(actor.getX() + actor.getWidth() / 2 - icon.getWidth() / 2, actor.getY() + actor.getHeight() / 2 - icon.getHeight() / 2);
                icon.setOrigin(1);
                icon.setScale(0.4f);
                addActor(icon);
                boardListener.onKeyCollected(icon);
                keysCollected++;
            }
        }
    }

    private void killAnt(int col, int row) {
        Cell2 cell = board.cellAt(col, row);
        // Only an ant with no hits left dies. Otherwise the call has no effect.
        if (cell.hits == 0) {
            Actor actor = getActor(col, row, true);
            if (boardListener != null) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.KillAnt);
                if (actor instanceof BlockerTile) {
                    Actor antActor = ((BlockerTile) actor).findByTag("ICON_TAG");
                    if (antActor instanceof AntWidget) {
                        boardListener.onAntKilled(((AntWidget) antActor).getAnt3());
                    }
                }
            }

            if (animatingBlocks.contains(actor)) {
                animatingBlocks.remove(actor);
            }
            ((BlockerTile) actor).bounceAndRemove();

            ParticleEffectActor effect = new ParticleEffectActor(textureCache.get("spiderblocker_break"));
            effect.setPosition((col + 0.5f) * 70.0f, (board.rows - 1 - row + 0.5f) * 70.0f);
            effectLayer.addActor(effect);
            effect.restart();

            animLayer.addActor(new TimedRemoval());

            // Actor slot and model cell are cleared before hasNoObstacles, so this cell is not
            // counted as an obstacle.
            tileActors[col][row] = null;

            board.clearCell(col, row);
            if (board.hasNoObstacles(true)) {
                if (boardListener != null) {
                    boardListener.onBoardEmpty();
                }
            }
        }
    }

    // The first hit lights the candle, the second one collects it.
    private void collectTomato(int col, int row) {
        Cell2 cell = board.cellAt(col, row);
        // hits is raised before the check. The first hit lights the candle, and any later hit
        // collects it.
        cell.hits++;
        Actor tomato = getActor(col, row, true);
        Actor candleActor = null;
        CandleActor candle = null;
        if (tomato instanceof BlockerTile) {
            candleActor = ((BlockerTile) tomato).findByTag("ICON_TAG");
            if (candleActor instanceof CandleActor) {
                candle = ((CandleActor) candleActor);
            }
        }
        if (cell.hits > 1) {
            if (boardListener != null && candle != null) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.CollectTomato);
                boardListener.onTomatoCollected(candle);
            }

            animLayer.addActor(new TimedRemoval());
            tileActors[col][row] = null;

            // The model is cleared before the empty-board check, so the collected tomato does not
            // count.
            board.clearCell(col, row);
            if (animatingBlocks.contains(tomato)) {
                animatingBlocks.remove(tomato);
            }
            ((BlockerTile) tomato).bounceAndRemove();

            if (board.hasNoObstacles(true)) {
                if (boardListener != null) {
                    boardListener.onBoardEmpty();
                }
            }
        } else if (cell.hits == 1) {
            SoundManager.getInstance().play(SoundManager.SoundEffect.FruitBabySmile);
            candle.light();
        }
    }

    private void animateHints() {
        // Hints animate only in Wait. Every early return also resets centerY.
        if (Gdx.input.isTouched() || state != BoardState.Wait) {
            centerY = 0;
            return;
        }
        CellList useless = board.findHint();
        // An empty hint keeps the previous fallingCells list.
        if (!useless.isEmpty()) {
            // fallingCells now refers to the hint list itself.
            fallingCells = useless;
            for (int i = 0; i < fallingCells.size(); i++) {
                Actor actor = getActor(fallingCells.get(i).col, fallingCells.get(i).row, true);
                if (actor instanceof BlockerTile) {
                    actor.addAction(Actions.sequence(UiFactory.createPulseAction(0.4f, 8), Actions.scaleTo(1, 1, 0.1f)));
                }
            }
        }
    }
}

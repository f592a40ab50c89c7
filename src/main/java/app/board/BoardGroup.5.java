package app.board;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.CellList;
import game.board.GameListener;
import game.effect.BigBombEffect;
import game.effect.SmallBombEffect;
import app.dialog.FreeCoinDialog;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.UiFactory;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Board cells are 70 px square. Row 0 is drawn at the top, so a row's y is (rows - 1 - row) * 70.
 */
public class BoardGroup extends Group {
    enum BoardState {None, Init, Wait, PrepareWait, CheckBoard, AfterFall, Swap, Match, Effect, Fall, MatchFail, RefreshBoard, RefreshBoardBegin, RefreshBoardFinish, RefreshFail,
        AutoMove, RandomSpecial, Finish, ExcuteAfterFall, MoveFruitClimb, StopUserMove, Booster, WaitMonsterEffect
        ;
    }

    private Board board;

    private BlockerTile[][] tileActors;
    private BlockerTile[][] fruitActors;
    Group blockLayer;
    private Group effectLayer;
    private Group auxLayer;
    private Group actionLayer;

    private CellList cellQueue = new CellList();
    private GameListener.ActorListener boardListener = null;

    private int multiplier = 1;
    private BoardState state;
    private double stateTimer;
    private double elapsedTime;
    private int scoreGained = 0;
    private Cell cursor;
    private double hintTimer = 0;

    private int[] dirX;
    private int[] dirY;

    private FreeCoinDialog activeMessage;
    private boolean isStopped;
    private boolean boardChecking;
    private int cycleCount;
    private int moveIndex;
    private int stepCount;
    private float boardOffsetX;
    private float boardOffsetY;
    private ArrayList<Cell> pendingCells;
    private ArrayList<Actor> animatingBlocks;
    private boolean isRefreshing;
    Hashtable<String, ParticleEffect> textureRegions;

    private void animateSwap() {
        isStopped = false;
        cycleCount = 1;
        moveIndex = 0;

        if (board.spawnPoints.size() > 1) {
            // Pan across the remaining spawn points, then switch to the last (or first) one
            ParallelAction seq = new SequenceAction();
            // From index 0 the pan runs forward to the last spawn point; from any other index it
            // runs back to 0. With three points and stageIndex 0, it pans to 1 and then 2, and
            // stageIndex becomes 2.
            int dir = board.stageIndex == 0 ? 1 : -1;
            for(int i = board.stageIndex + dir; i >= 0 && i < board.spawnPoints.size(); i+= dir) {
                Cell startPos = board.spawnPoints.get(i);
                // Column 3 gives 2 - 210 - 2 = -210. Each pan step lasts 1.5 s.
                float startX = 2.0f - startPos.col * 70.0f;
                if (startPos.col != 0) {
                    startX -= 2.0f;
                }

                if (board.verticalOffset != 0)
                {
                    startX += board.verticalOffset * 70.0f / 2.0f;
                }

                // Rows count from the top while y grows upward. With 12 rows, a view of 9 and row
                // 3, the offset is 2 - 0 = 2.
                float startY = 2.0f - (board.rows - board.viewSize - startPos.row) * 70.0f;

                if (startPos.row == 0 && board.rows > board.viewSize) {
                    startY -= 2.0f;
                }
                seq.addAction(Actions.moveTo(startX, startY, 1.5f));
            }

            clearActions();
            // The state changes only after the 0.3 s delay and all pans have finished, so the
            // board is not checked mid-pan.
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
            // This is the same end state as the pan callback, applied at once when there is at
            // most one spawn point.
            state = BoardState.CheckBoard;
            boardChecking = true;
            boardOffsetX = getX();
            boardOffsetY = getY();
            hintTimer = 1.0f;
        }
    }

    private void updateSpiders() {
        // Nothing ticks once the spider goal is met. Only cells in the visible window are scanned.
        if (board.levelState.clearSpiderDone >= board.levelState.clearSpider) {
            return;
        }
        for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
            for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
                Cell2 cell = board.cellAt(col, row);
                boolean refresh = false;

                if (cell.hasType(Cell2.CellType.Spider)) {
                    // The counter cycles 2, 1, 0. Reaching 0 plays DoorOpen. The next decrement
                    // gives -1, which plays DoorClose and wraps back to 2, so the door opens once
                    // every three calls.
                    if (--cell.counter == 0) {
                        SoundManager.getInstance().play(SoundManager.SoundEffect.DoorOpen);
                    } else {
                        SoundManager.getInstance().play(SoundManager.SoundEffect.DoorClose);
                    }

                    if (cell.counter < 0) {
                        cell.counter = 2;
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
     * For every cleared cell, this checks the four neighbours given by dirX and dirY and launches
     * projectiles at them. Damage lands later in the action callbacks, not during this call.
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
                if (board.isInside(targetCol, targetRow)) {
                    Cell2 target = board.cellAt(targetCol, targetRow);
                    // A child cell passes the hit on to its parent while the parent still has hit points
                    if (target.hasType(Cell2.CellType.Child)) {
                        // Once the parent has no hit points left, the child itself stays the
                        // target.
                        if (board.cellAt(target.parent.col, target.parent.row).hitPoints > 0) {
                            targetCol = target.parent.col;
                            targetRow = target.parent.row;
                            target = board.cellAt(targetCol, targetRow);
                        }
                    }
                    if (target.hitPoints > 0 && !target.marked) {
                        boolean isAqua = target.hasType(Cell2.CellType.aqua);
                        boolean isBoat = target.hasType(Cell2.CellType.Boat);
                        // A neighbour is hit if it reacts to any colour, is a boat or aqua cell,
                        // or shares the type of the cleared cell. The cleared cell's type is read
                        // from the board, not from the list entry.
                        if (target.reactsToAnyColor() || isBoat || isAqua || board.cellAt(cell.col, cell.row).hasType(target.getType())) {
                            hitCount++;
                            // Marking keeps the same target from being picked again by another
                            // cleared cell or direction during this call.
                            target.marked = true;
                            float targetX = (targetCol + 0.5f) * 70.0f;
                            float targetY = (board.rows - 1 - targetRow + 0.5f) * 70.0f;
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
                                projectile.setPosition((source.col + 0.5f) * 70.0f - projectile.getWidth() / 2.0f,
                                        (board.rows - 1 - source.row + 0.5f) * 70.0f - projectile.getHeight() + 20.0f);
                                float sourceX = (source.col + 0.5f) * 70.0f;
                                float sourceY = (board.rows - 1 - source.row + 0.5f) * 70.0f;
                                float dx = sourceX - targetX;
                                float dy = sourceY - targetY;
                                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                final int hitCol = targetCol;
                                final int hitRow = targetRow;
                                // dx and dy point from the target back to the source. A quarter
                                // turn is subtracted here, and 180 degrees is added later, so the
                                // sprite turns toward the target. The result is kept within 0 to
                                // 360.
                                float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - 1.5707963267948966);
                                if (angle < 0.0f) {
                                    angle += 360.0f;
                                }
                                effectLayer.addActor(projectile);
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
                                    // The rise height grows with hitCount across the whole call.
                                    // The first target rises 90 px and the second 130 px.
                                    action.addAction(Actions.moveBy(0.0f, hitCount * 40 + 50, 0.4f));
                                    // Projectiles to one target are staggered by 0.07 s per source
                                    // cell. delayIndex restarts at 0 for every direction.
                                    action.addAction(Actions.delay(delayIndex * 0.07f));
                                    float endX = targetX - projectile.getWidth() / 2.0f + 35.0f;
                                    float endY = targetY - projectile.getHeight() / 2.0f + 35.0f;
                                    // Flight takes 0.13 s per cell of distance, so a target 3
                                    // cells away (210 px) takes 0.39 s.
                                    float duration = distance * 0.13f / 70.0f;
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
                                        action.addAction(Actions.moveTo(endX, endY, distance * 0.13f / 70.0f));
                                    } else {
                                        // Boats fly slower, at 0.19 s per cell.
                                        action.addAction(Actions.moveTo(endX, endY, distance * 0.19f / 70.0f));
                                    }
                                }
                                action.addAction(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean wasAlive = board.cellAt(hitCol, hitRow).hitPoints > 0;
                                        hitCell(hitCol, hitRow, 1);
                                        // Only the projectile that takes the target from positive
                                        // hit points to zero or below sets isRefreshing. The flag
                                        // was cleared at the start of this call.
                                        if (wasAlive && board.cellAt(hitCol, hitRow).hitPoints <= 0) {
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
                                        // Projectiles stay in animatingBlocks for their whole
                                        // flight and are dropped only after the hit and the fade
                                        // have run.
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

    private boolean canPlaceAt(int col, int row) {
        // A hole blocks placement only once it is consumed. Out-of-range coordinates are rejected
        // before cellAt is reached.
        if (col >= 0 && col < board.columns && row >= 0 && row < board.rows &&
                (!board.cellAt(col, row).hasType(Cell2.CellType.Hole) || !board.cellAt(col, row).consumed)) {
            return true;
        }
        return false;
    }

    private void animateArrows() {
        int size = board.level.paths.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Cell> path = board.level.paths.get(i);
            ParallelAction action = new SequenceAction();
            action.addAction(Actions.alpha(1.0f, 0.2f));
            int prevRow, prevCol;

            // The arrow starts at the path's current head when there is one, otherwise at the
            // first path cell.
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
            arrow.setPosition(prevCol * 70.0f + (70.0f - arrow.getWidth()) / 2.0f, (board.rows - 1 - prevRow) * 70.0f + (70.0f - arrow.getWidth()) / 2.0f);
            for (int pathIdx = 1; pathIdx < path.size(); pathIdx++) {
                // A col of -1 marks a break. The arrow fades out there, and the next real cell is
                // reached by a jump and a fade in rather than a move.
                if (path.get(pathIdx).col != -1) {
                    int diffCol = path.get(pathIdx - 1).col - path.get(pathIdx).col;
                    int diffRow = path.get(pathIdx - 1).row - path.get(pathIdx).row;

                    // Rotation follows the step from the previous entry: up (row decreasing) is
                    // 180, left is -90, right is 90, and down is 0.
                    if (diffRow > 0) {
                        action.addAction(Actions.rotateTo(180.0f));
                    } else if (diffCol > 0) {
                        action.addAction(Actions.rotateTo(-90.0f));
                    } else if (diffCol < 0) {
                        action.addAction(Actions.rotateTo(90.0f));
                    } else {
                        action.addAction(Actions.rotateTo(0));
                    }

                    float targetX = path.get(pathIdx).col * 70.0f + (70.0f - arrow.getWidth()) / 2.0f;
                    float targetY = (board.rows - 1 - path.get(pathIdx).row) * 70.0f + (70.0f - arrow.getWidth()) / 2.0f;

                    if (path.get(pathIdx - 1).col != -1) {
                        // Moves take 0.17 s per cell of Manhattan distance from the last position,
                        // so a 3-cell step takes 0.51 s. On the first step that position is the
                        // head, not the first path cell, while the rotation still uses the first
                        // path cell.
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

    private HintBackground backgroundImage;
    private void showLevelHint() {
        if (!board.levelState.hasCollect) {
            return;
        }

        // Only one hint dialog exists at a time; the previous one is removed before a new one is
        // built.
        if (activeMessage != null) {
            activeMessage.remove();
            activeMessage = null;
        }
        // The score is the index into hints, targetCells and cellGroups. Once it passes the last
        // group, the hint sequence ends and hasCollect is cleared.
        int order = board.levelState.score;

        if (order >= board.levelState.cellGroups.size()) {
            board.levelState.hasCollect = false;
            return;
        } else {
            // In level 4, at the second hint, the first ThunderH cell of group 0 is also added to
            // group 1.
            if (board.level.levelId == 4 && board.levelState.score == 1) {
                CellList ch = board.levelState.cellGroups.get(0);
                for (int i = 0; i < ch.size(); i++) {
                    Cell loc = ch.get(i);
                    if (board.cellAt(loc.col, loc.row).hasType(Cell2.CellType.ThunderH)) {
                        board.levelState.cellGroups.get(1).add(loc);
                        break;
                    }
                }
            }
        }

        String text = board.levelState.hints.get(order);
        Cell targetCell = board.levelState.targetCells.get(order);
        // With a view of 9 cells, the background spans 634 px before offsets are subtracted.
        float originX = board.viewSize * 70.0f + 4.0f;
        float originY = board.viewSize * 70.0f + 4.0f;

        if (board.verticalOffset != 0 || board.horizontalOffset != 0 || board.trimmed) {
            originX -= board.verticalOffset * 70.0f;
            originY -= board.horizontalOffset * 70.0f;
            backgroundImage.n0(-2.0f, -2.0f + board.horizontalOffset * 70.0f);
        }

        backgroundImage.s0(originX, originY + 10.0f);
        effectLayer.addActor(backgroundImage);
        Vector2 tutorPos = new Vector2(targetCell.col - getX(), targetCell.row);
        localToStageCoordinates(tutorPos);
        activeMessage = new FreeCoinDialog(text, tutorPos.x, tutorPos.y);
        activeMessage.setCloseListener(new GameListener.Callback() {
            @Override
            public void call() {
                flushPendingTiles();
                board.levelState.hasCollect = false;
            }
        });
        boardListener.addDialog(activeMessage);

        if (board.levelState.hasSpecialStart) {
            activeMessage.animateIn();
        }

        // The hinted cells' actors are added to effectLayer after the background, and only tile
        // types pulse.
        for(int i = 0; i < board.levelState.cellGroups.get(order).size(); i++) {
            Cell loc = board.levelState.cellGroups.get(order).get(i);
            Actor act = getActor(loc.col, loc.row, true);
            if (act != null) {
                effectLayer.addActor(act);
                if (Cell2.isTileType(board.cellAt(loc.col, loc.row).getType())) {
                    act.addAction(Actions.forever(UiFactory.createPulseAction(1.0f, 3)));
                }
            }

            act = getActor(loc.col, loc.row, false);
            if (act != null) {
                effectLayer.addActor(act);
            }
        }
    }

    private void triggerExplosion(final Cell cell, final int depth) {
        final Cell c = new Cell(cell);
        BigBombEffect effect = new BigBombEffect(c, board, new GameListener.CellCallback() {
            @Override
            public void accept(int eleRow, int eleCol) {
                // The centre cell is skipped here, and explodeAt receives it below. Every other
                // reported cell is processed with 50 at the same depth.
                if (c.col != eleRow || c.row != eleCol) {
                    processCell(eleRow, eleCol, true, true, 50, true, true, depth);
                }
            }
        });
        actionLayer.addActor(effect);
        SoundManager.getInstance().play(SoundManager.SoundEffect.Explostion);
        explodeAt(cell);
    }

    private void triggerBlast(final Cell cell, final int depth) {
        final Cell c = new Cell(cell);
        SmallBombEffect effect = new SmallBombEffect(c, board, new GameListener.CellCallback() {
            @Override
            public void accept(int eleRow, int eleCol) {
                // The same rule as triggerExplosion applies, but with the small bomb effect.
                if (c.col != eleRow || c.row != eleCol) {
                    processCell(eleRow, eleCol, true, true, 50, true, true, depth);
                }
            }
        });
        actionLayer.addActor(effect);
        SoundManager.getInstance().play(SoundManager.SoundEffect.Explostion);
        explodeAt(cell);
    }

    private void showScorePopup(int score, int col, int row, Cell2.CellType eleType) {
        // The score is counted only when a listener is set; the popup is shown either way.
        if (boardListener != null) {
            boardListener.onScore(col, row, score);
            scoreGained += score;
        }
        // Non-tile types fall back to the Bomb label style.
        eleType = Cell2.isTileType(eleType) ? eleType : Cell2.CellType.Bomb;

        float pX = (col + 0.5f) * 70.0f;
        // The label is centred on the column and sits at the bottom edge of the row.
        float pY = (board.rows - 1 - row) * 70.0f;
        final RegionActor label = new RegionActor(score + "", eleType.toString());
        label.setPosition(pX - label.getWidth() / 2.0f, pY);
        label.N0(0.9f);
        UiFactory.animateSlideIn(label, Actions.run(new Runnable() {
            @Override
            public void run() {
                label.remove();
            }
        }));

        auxLayer.addActor(label);
    }

    private void refreshIcons() {
        for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
            for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
                Cell2 chip = board.cellAt(col, row);
                // Only tile cells in the visible window carry an icon state. Cells without a tile
                // actor are skipped.
                if (!Cell2.isTileType(chip.getType())) continue;

                if (tileActors[col][row] != null) {
                    Actor child = tileActors[col][row].findByTag("ICON_TAG");
                    if (child instanceof ElementCell) {
                        ElementCell icon = (ElementCell) child;
                        icon.setState(chip.state);
                    }
                }
            }
        }
    }

    private void triggerColorPop(Cell cell, Cell2.CellType eleType1, Cell2.CellType eleType2) {
        SoundManager.getInstance().play(SoundManager.SoundEffect.ColorPop);
        // ColorPopType1 and any type not listed below fall back to Type1.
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

        // With a special partner, every tile in view is affected and the partner type is passed as
        // sqEmpty. Otherwise only cells of the chosen colour are affected.
        if (Cell2.isSpecialType(eleType2)) {
            CellList cells = new CellList();
            for (int col = board.viewColumn; col < board.viewColumn + board.viewSize; col++) {
                for (int row = board.viewRow; row < board.viewRow + board.viewSize; row++) {
                    Cell2 chip = board.cellAt(col, row);
                    if (Cell2.isTileType(chip.getType())) {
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

}

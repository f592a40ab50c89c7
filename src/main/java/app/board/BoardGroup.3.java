package app.board;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.dialog.FreeCoinDialog;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.CellList;
import game.board.GameListener;
import game.board.GamePrefs;
import app.text.SoundManager;
import app.ui.Assets;
import java.util.ArrayList;
import java.util.Hashtable;

public class BoardGroup extends Group {

    private int idleCount = 0;
    private boolean busy2 = false;
    private int keysCollected;
    /**
     * Raised once per special combo.
     */
    private int actionId;
    private float boardOffsetX;
    private float boardOffsetY;
    private double centerY;
    private FreeCoinDialog activeMessage;

    Hashtable<String, ParticleEffect> textureCache;

    private CellList cellQueue = new CellList();
    private Cell cursor;
    private Board board;
    /**
     * Indexed [col][row]. A null slot means the cell has no actor.
     */
    private BlockerTile[][] tileActors;
    Group animLayer;
    private Group effectLayer;
    private GameListener.ActorListener boardListener = null;
    private ArrayList<Actor> animatingBlocks;
    private ArrayList<Cell> pendingCells;

    private void breakTile(int colIndex, int rowIndex) {
        Cell2 cell = board.cellAt(colIndex, rowIndex);
        // Odd blocker states are ignored. State 2 becomes 5, which is odd, so a second call leaves
        // that tile alone instead of breaking it.
        if(cell.blockerState %2 != 0) return;

        Actor actor =  getActor(colIndex, rowIndex, true);

        // The sound and the kill callback only happen while a listener is attached.
        if (boardListener != null) {
            SoundManager.getInstance().play(SoundManager.SoundEffect.KillMummy);
            if(actor instanceof BlockerTile) {
                BlockerTile blockerTile = (BlockerTile) actor;
                Actor actorIcon = blockerTile.findByTag("ICON_TAG");
                if(actorIcon instanceof MouseActor) {
                    MouseActor mouse = (MouseActor) actorIcon;
                    boardListener.onMummyKilled(mouse.getCurrent());
                }
            }
        }

        if(cell.blockerState == 2) {
            cell.blockerState = 5;
            ((BlockerTile) actor).updateIcon(cell);
        }
        else {
            ParticleEffectActor p = new ParticleEffectActor(textureCache.get("flipblocker_break"));
            // Cell centre in pixels, 70 px per cell, with rows flipped so row 0 gets the largest
            // y. With 9 rows, cell (2, 0) is at (175, 595).
            p.setPosition((colIndex + 0.5f) * 70.0f, (board.rows - 1 - rowIndex + 0.5f) * 70.0f);
            effectLayer.addActor(p);
            p.restart();
            animLayer.addActor(new TimedRemoval());
            // The slot is cleared before the tile animates out. The local actor reference keeps it
            // reachable for bounceAndRemove.
            tileActors[colIndex][rowIndex] = null;
            board.clearCell(colIndex,rowIndex);

            if (animatingBlocks.contains(actor))
                animatingBlocks.remove(actor);

            ((BlockerTile)actor).bounceAndRemove();

            // Checked after board.clearCell so the cleared cell already counts.
            if(board.hasNoObstacles(true) && boardListener != null) {
                boardListener.onObstaclesCleared();
            }
        }
    }

    private boolean bounceTiles() {
        boolean found = false;
        // Each special tile waits 0.2 s more than the previous one.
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
                                        // Re-read when the delay ends, because the cell may have
                                        // been cleared meanwhile.
                                        Cell2 cell = board.cellAt(c,r);
                                        if (!cell.isCleared()) {
                                            processCell(c, r, false, true, 0, true, true, 0);
                                        }
                                    }
                                })));
                    }
                    // Counted even when the actor is null, so the stagger can leave gaps.
                    colorIndex++;
                    found = true;
                }
            }
        }
        // True if any unlocked special cell is in view, even one without an actor.
        return found;
    }

    private void resolveMatches() {
        // Set before the early returns, so it stays true even when nothing is resolved.
        busy2 = true;
        keysCollected=0;

        SoundManager.getInstance().play(SoundManager.SoundEffect.MatchJewels);

        CellList list = cellQueue;

        if (list.isEmpty())
            return;

        if (board.cellAt(cursor.col, cursor.row) == null)
            return;

        // Captured before the cursor cell may be turned into a special. Non-normal types fall back
        // to Type1 for the popup.
        Cell2.CellType oldType = board.cellAt(cursor.col, cursor.row).getType();

        if (!Cell2.isNormalType(oldType))
            oldType = Cell2.CellType.Type1;

        // The first queued cell decides the branch. A special first cell combines specials;
        // otherwise the match length decides what the cursor cell becomes.
        if(board.cellAt(list.get(0).col, list.get(0).row).isSpecial()) {
            Cell2.CellType listType = Cell2.CellType.sqEmpty;

            int listNumThunder = 0;
            int listNumColors = 0;
            int listNumBombs = 0;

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

            // A special cursor type wins. Otherwise chosenType stays the type of the last cell in
            // the list.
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
                public void onComplete() {
                    // Post-increment gives each combo its own action id.
                    int myAction = actionId++;

                    // Priority is colour pops, then bombs, then thunder. A single special with no
                    // partner is only processed, with no combo effect.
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

            // Scored at once, before the callback runs. Two colour pops and one bomb give 2 * 1000
            // + 700 = 2700.
            showScorePopup(1000 * listNumColors + 700 * listNumBombs + 500 * listNumThunder, cursor.col, cursor.row, Cell2.CellType.Bomb);

            // The cursor cell stays on the board because the callback still reads and processes
            // it.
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
            spawnClearEffects(list);
            // 5 cells give ThunderH, 6 give ThunderV, 7 to 9 give Bomb, and 10 or more give a
            // colour pop of the cursor's colour. A cursor that is not Type2 to Type5 gets
            // ColorPopType1.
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
                for (int i = 0; i < list.size(); i++) {
                    processCell(list.get(i).col, list.get(i).row, false, true, 0, true, true, 0);

                }
            }


            // 50 points per cell, so a 6-cell match shows 300.
            int basicScore = list.size() * 50;
            showScorePopup(basicScore, cursor.col, cursor.row, oldType);
        }
    }

    private void spawnCoin(int col, int row) {


        final TextureActor g = new TextureActor(Assets.getInstance().getRegion("coin"));
        int n = 1;
        g.setOrigin(1);
        g.setScale(.4f);
        g.setPosition(
                (col + 0.5f) * 70.0f - g.getWidth() / 2,
                (board.rows - 1 - row + 0.5f) * 70.0f - g.getHeight() / 2
                );
        g.setColor(1, 1, 1, .2f);

        effectLayer.addActor(g);
        // The coin is saved and flushed before the animation starts, so it counts even if the
        // animation never finishes.
        GamePrefs.addCoin(n);
        GamePrefs.flush();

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

    private void explodeAt(Cell cursor) {
        float ox = (cursor.col + 0.5f) * 70.0f;
        float oy = (board.rows-1-cursor.row + 0.5f) * 70.0f;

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
                    // Tiles already under animLayer are left alone.
                    if(tileActors[x][y].getParent() == animLayer) continue;

                    float tx = (x + 0.5f) * 70.0f;
                    float ty = (board.rows - 1 - y + 0.5f) * 70.0f;

                    float dx = tx - ox;
                    float dy = ty - oy;

                    float dis = (float) Math.sqrt(dx*dx+dy*dy);
                    // The push falls off with distance and dx, dy are rescaled to length force.
                    // For an adjacent tile dis is 70, so force is 9800 / 84, about 117 px. Two
                    // cells away it is about 58 px. dis is never zero because the cursor cell is
                    // skipped.
                    float force = 9800 / (dis* 1.2f);

                    dx = dx * force / dis;
                    dy = dy * force / dis;

                    tileActors[x][y].addAction(Actions.sequence(
                            Actions.moveBy(dx, dy, .3f, com.badlogic.gdx.math.Interpolation.j),
                            Actions.delay(.15f),
                            Actions.moveTo(x * 70.0f, (board.rows - 1 - y) * 70.0f, .3f, com.badlogic.gdx.math.Interpolation.i),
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

        addAction(Actions.sequence(
                Actions.repeat(8, Actions.sequence(Actions.moveBy(8,0,.035f),Actions.moveBy(-8,0,.035f))),
                Actions.run(new Runnable() {
                    public void run() {
                        // Ends back at boardOffsetX and boardOffsetY, so the shake leaves no
                        // drift.
                        setPosition(boardOffsetX,boardOffsetY);
                    }
                })
        ));
    }

    private void clearCell(int colIndex, int rowIndex) {
        Cell2 cell = board.cellAt(colIndex, rowIndex);
        // An already clear cell returns here, so the sounds and callbacks are not repeated.
        if (cell.blockerState == 0) return;
        // Reset first so this cell counts as clear in the group check below.
        cell.blockerState = 0;
        Actor actor = getActor(colIndex, rowIndex, true);

        if (actor instanceof BlockerTile) {
            BlockerTile blockerTile = (BlockerTile) actor;
            Actor actorIcon = blockerTile.findByTag("ICON_TAG");
            if (actorIcon instanceof OnionActor) {
                if (boardListener != null) {
                    OnionActor onion = (OnionActor) actorIcon;
                    boardListener.onOnionBroken(onion.getSpine());
                    SoundManager.getInstance().play(SoundManager.SoundEffect.OnionSaying);
                }
            }
        }
        if(cell.parts != null) {
            // The group only breaks once none of its parts holds a blocker any more
            boolean clear = true;
            // The group only breaks when every part has blockerState 0.
            for(final Cell part: cell.parts) {
                if(board.cellAt(part.col,part.row).blockerState != 0) {
                    clear = false;
                    break;
                }
            }
    
            if(clear) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BreakBoxWood);

                int count = 0;
                for(final Cell part: cell.parts) {
                    if ((tileActors[part.col][part.row]) != null) {
                        // Each part with an actor breaks 0.1 s after the previous one.
                        count++;
                        animLayer.addActor(tileActors[part.col][part.row]);
                        tileActors[part.col][part.row].addAction(
                                Actions.sequence(
                                        Actions.delay(count * 0.1f),
                                        Actions.run(new Runnable() {
                                            public void run() {
                                                ParticleEffectActor p = new ParticleEffectActor(textureCache.get("onion_break"));
                                                p.setPosition((part.col + 0.5f) * 70.0f, (board.rows - 1 - part.row + 0.5f) * 70.0f);
                                                effectLayer.addActor(p);
                                                p.restart();

                                                // The runnable reads tileActors when it runs, after
                                                // the delay, not when it is scheduled.
                                                if (animatingBlocks.contains(tileActors[part.col][part.row]))
                                                    animatingBlocks.remove(tileActors[part.col][part.row]);

                                                tileActors[part.col][part.row].bounceAndRemove();
                                                tileActors[part.col][part.row] = null;
                                            }
                                        })));
                    }
                    // Board cells are cleared immediately for every part, even those without an
                    // actor. Only the visual removal is delayed.
                    board.clearCell(part.col,part.row);
                }
                SoundManager.getInstance().play(SoundManager.SoundEffect.BreakBoxWood);
            }

            // Checked whenever the cell has parts, even if the group did not break this time.
            if(board.hasNoObstacles(true) && boardListener != null) {
                boardListener.onObstaclesCleared();
            }
        }
    }
}

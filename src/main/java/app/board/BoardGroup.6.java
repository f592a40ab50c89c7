package app.board;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.dialog.FreeCoinDialog;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.CellList;
import game.board.GameListener;
import game.effect.BoardAnimationGroup;
import game.effect.CrossBlastEffect;
import game.effect.LineBlastEffect;
import game.effect.ThunderSpecialEffect;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

/**
 * This is the board view. Cells are 70 units apart with row 0 at the top, and the class runs the
 * thunder blasts and the breaking of blocker cells.
 */
public class BoardGroup extends Group {
    private GameListener.ActorListener boardListener = null;
    Group animLayer;
    Group blockLayer;
    private Group actionLayer;
    private Group effectLayer;
    private FreeCoinDialog activeMessage;
    /**
     * multiplier and comboLevel both start at 1, so the first points shown are the base 50.
     */
    private int multiplier = 1;
    private int comboLevel = 1;
    private int idleCount = 0;
    private boolean busy2 = false;
    private double centerY;
    private int cycleCount;
    private int moveIndex;
    private ArrayList<Cell> pendingCells;
    private ArrayList<Actor> animatingBlocks;
    private int[] dirX;
    private float boardOffsetY;
    private CellList cellQueue = new CellList();
    private CellList fallingCells = new CellList();
    private BlockerTile[][] tileActors;
    private Board board;
    Hashtable<String, ParticleEffect> textureCache;

    /**
     * Runs a thunder effect over cells. Target icons pulse now, and their scale is reset when the
     * effect completes. At completion each non-empty target is processed with hit id 0. Targets
     * whose type changes below change right away, before that processing.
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

        // The callback keeps this same list object and reads it only on completion. Changes made
        // to the list in the meantime change which cells get processed.
        final CellList affectedCells = cells;
        ThunderSpecialEffect thunderEffect = new ThunderSpecialEffect(cell, type, affectedCells, this.board, new GameListener.Callback() {
            @Override
            public void onComplete() {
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
                // Only cells with layers of 0 or less take the result type; layered cells keep
                // their own type.
                if (square.layers <= 0) {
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
     * The tile is built from the board cell at col and row and placed at the given x and y.
     * Placing it in tileActors is left to the caller.
     */
    private BlockerTile createTile(int col, int row, float x, float y, boolean animate) {
        BlockerTile tile = new BlockerTile(this.board.cellAt(col, row), animate);
        tile.setPosition(x, y);
        return tile;
    }

    /**
     * The first argument gives x = (row + 0.5) × 70 and the second gives the y position; both are
     * passed on in that order. The blast is three lines wide each way: bolts run along the centre
     * line and along each neighbouring line that lies inside the view window.
     */
    private void thunderCrossBlast(int row, final int col, final int hitId) {
        // Screen y flips the index: y = (rows − 1 − col + 0.5) × 70. With 9 rows, index 0 sits at
        // 595 and index 8 sits at 35.
        float posY = (this.board.rows - 1 - col + 0.5F) * 70.0F;
        Vector2 center = new Vector2((row + 0.5F) * 70.0F, posY);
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

        // The vertical neighbours are bounded by viewColumn in the same way.
        if (row - 1 >= this.board.viewColumn) {
            this.showThunderVertical(row - 1, col);
        }

        // The origin is kept so the callback skips the cell that set off the blast. Every other
        // cell is processed with this blast's hitId.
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
        SoundManager.getInstance().play(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Draws two thunder spines placed point-symmetric about the cell centre, at offsets (−14,
     * −4.5) and (+14, +4.5). The second one gets 180.
     */
    private void showThunderHorizontal(int col, int row) {
        float posY = (this.board.rows - 1 - row + 0.5F) * 70.0F;
        Vector2 center = new Vector2((col + 0.5F) * 70.0F, posY);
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
     * Draws only the horizontal bolt at the start cell. LineBlastEffect reports cells, and every
     * one except the start cell is processed with hitId.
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
        SoundManager.getInstance().play(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Uses the same pair layout as the horizontal bolt with the axes swapped: offsets (−4.5, +14)
     * and (+4.5, −14), with −90 and 90 for the two groups.
     */
    private void showThunderVertical(int col, int row) {
        float posY = (this.board.rows - 1 - row + 0.5F) * 70.0F;
        Vector2 center = new Vector2((col + 0.5F) * 70.0F, posY);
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
     * Works like the cross blast but draws a single vertical bolt. The start cell is skipped in
     * the callback, and all other reported cells share hitId.
     */
    private void thunderVerticalBlast(int col, final int row, final int hitId) {
        float posY = (this.board.rows - 1 - row + 0.5F) * 70.0F;
        Vector2 center = new Vector2((col + 0.5F) * 70.0F, posY);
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
        SoundManager.getInstance().play(SoundManager.SoundEffect.Thunder);
    }

    /**
     * Only the first two falling cells get their tile actors reset. The list is always emptied and
     * centerY goes back to 0, even when the list is empty.
     */
    private void resetSelection() {
        this.centerY = 0.0;

        // Entries past index 1 are dropped without being touched.
        for(int i = 0; i < this.fallingCells.size() && i <= 1; ++i) {
            Actor actor = this.getActor(this.fallingCells.get(i).col, this.fallingCells.get(i).row, true);
            if (actor instanceof BlockerTile) {
                actor.clearActions();
                actor.setRotation(0.0F);
                actor.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

        this.fallingCells.clear();
    }

    private void breakCell(Cell2.CellType type, int col, int row, boolean force, int hitId) {
        Cell2 cell = this.board.cellAt(col, row);
        // A cell is hit once per pass; a forced hit goes through again unless this id already opened it
        if (cell.remaining > 0 && (force && (!cell.isOpen() || !cell.hitIds.contains(hitId)) || !cell.processed)) {
            // The hit id is stored before the locker checks below. A hit that a locker turns away
            // still leaves this id on the cell.
            cell.hitIds.add(hitId);
            // Lockers only accept the item types they still wait for
            if ((cell.hasType(Cell2.CellType.ColorLocker) || cell.hasType(Cell2.CellType.BigSLocker)) && !cell.lockTypes.contains(type)) {
                return;
            }

            // SLocker and gecko accept only their own lockType, or a hit of type sqEmpty.
            if (cell.hasType(Cell2.CellType.SLocker) && type != Cell2.CellType.sqEmpty && cell.lockType != type) {
                return;
            }

            if (cell.hasType(Cell2.CellType.gecko) && type != Cell2.CellType.sqEmpty && cell.lockType != type) {
                return;
            }

            if (!cell.isOpen()) {
                // Points appear only for cells not yet open. With multiplier 2 and comboLevel 3
                // this shows 50 × 2 × 3 = 300.
                this.showScorePopup(50 * this.multiplier * this.comboLevel, col, row, cell.getType());
            }

            // The cell is marked processed only after the lock checks pass. A normal hit of the
            // wrong type therefore leaves the cell open to a later normal hit.
            cell.processed = true;
            Actor cellActor = this.getActor(col, row, true);
            // The count drops before the per-type branches, so every check below sees the value
            // left after this hit. For example, a blocker2 with 2 left reaches 1 here and wakes
            // its owl, then is collected on the next hit at 0.
            --cell.remaining;
            if (cell.hasType(Cell2.CellType.blocker)) {
                ParticleEffectActor cageEffect = new ParticleEffectActor(this.textureCache.get("cage_break"));
                cageEffect.setPosition((col + 0.5F) * 70.0F, (this.board.rows - 1 - row + 0.5F) * 70.0F);
                this.effectLayer.addActor(cageEffect);
                cageEffect.G0();
                if (cellActor instanceof BlockerTile) {
                    Actor icon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (icon instanceof PigeonActor) {
                        ((PigeonActor)icon).fly();
                        SoundManager.getInstance().play(SoundManager.SoundEffect.PigeonTalk);
                        SoundManager.getInstance().play(SoundManager.SoundEffect.PigeonFly);
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null) {
                    this.boardListener.onBlockerBroken(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.blocker2)) {
                Actor owlIcon;
                // remaining is already decremented here, so the owl wakes when one hit is left.
                if (cell.remaining == 1 && cellActor instanceof BlockerTile) {
                    owlIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (owlIcon instanceof OwlActor) {
                        ((OwlActor)owlIcon).wakeUp();
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null && cell.remaining == 0) {
                    this.boardListener.onOwlCollect(cellActor);
                    SoundManager.getInstance().play(SoundManager.SoundEffect.OwlCollect);
                }
            } else if (cell.hasType(Cell2.CellType.blocker3)) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BreakRockBackplane);

                Actor carrotIcon;
                // The carrot gets the count still left, and only while it is above 0.
                if (cell.remaining > 0 && cellActor instanceof BlockerTile) {
                    carrotIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (carrotIcon instanceof CarrotActor) {
                        ((CarrotActor)carrotIcon).growCarrot(cell.remaining);
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null && cell.remaining == 0) {
                    this.boardListener.onCarrotCollect(cellActor);
                    SoundManager.getInstance().play(SoundManager.SoundEffect.CollectCarot);
                    ParticleEffectActor particleEffect = new ParticleEffectActor(this.textureCache.get("spiderblocker_break"));
                    particleEffect.setPosition((col + 0.5F) * 70.0F, (this.board.rows - 1 - row + 0.5F) * 70.0F);
                    this.effectLayer.addActor(particleEffect);
                    particleEffect.G0();
                }
            } else if (cell.hasType(Cell2.CellType.blocker4)) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BreakRockBackplane);

                Actor lionIcon;
                if (cell.remaining > 0 && cellActor instanceof BlockerTile) {
                    lionIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (lionIcon instanceof LionActor) {
                        ((LionActor)lionIcon).showLion(cell.remaining);
                    }
                }

                this.animLayer.addActor(new TimedRemoval());
                if (this.boardListener != null && cell.remaining == 0) {
                    this.boardListener.onLionCollect(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.Box)) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BreakPottery);
                ParticleEffectActor eggEffect = new ParticleEffectActor(this.textureCache.get("egg_break"));
                eggEffect.setPosition((col + 0.5F) * 70.0F, (this.board.rows - 1 - row + 0.5F) * 70.0F);
                this.effectLayer.addActor(eggEffect);
                eggEffect.G0();
                if (new Random().nextBoolean()) {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.BirdSingSec1);
                } else {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.BirdSingSec2);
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
                    SoundManager.getInstance().play(SoundManager.SoundEffect.CollectTomato);
                    SoundManager.getInstance().play(SoundManager.SoundEffect.SheepVoice);
                    if (cellActor instanceof BlockerTile) {
                        Actor penIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                        if (penIcon instanceof SheepPen) {
                            SheepPen sheepPen = (SheepPen)penIcon;
                            this.boardListener.onSheepCollect(sheepPen.takeSheep());
                        }
                    }
                }
            } else if (cell.hasType(Cell2.CellType.ToxicBlockerSpecial)) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BreakToxic);
                this.animLayer.addActor(new TimedRemoval());
                // cycleCount counts toxic breaks, and moveIndex below counts Skeleton hits that
                // happen while a listener is set.
                ++this.cycleCount;
                if (this.boardListener != null) {
                    this.boardListener.onToxicBreak(cellActor);
                }
            } else if (cell.hasType(Cell2.CellType.Skeleton)) {
                if (this.boardListener != null) {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.KillMummy);
                    ++this.moveIndex;
                    if (cell.remaining == 0) {
                        Actor skeletonIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                        SauPanel sauPanel = (SauPanel)skeletonIcon;
                        this.boardListener.onSkeletonCollect(sauPanel.dropBlood());
                    }
                }
            } else if (cell.hasType(Cell2.CellType.BigPyramid)) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BuildBigPyramid);
                if (cellActor instanceof BlockerTile) {
                    Actor pyramidIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (pyramidIcon instanceof BigPyramidTile) {
                        BigPyramidTile pyramidTile = (BigPyramidTile)pyramidIcon;
                        pyramidTile.advanceWind();
                    }
                }

                if (this.boardListener != null) {
                    // A pyramid plays one sound at 1 left and reports being built at 0.
                    if (cell.remaining == 0) {
                        this.boardListener.onPyramidBuilt(cellActor);
                        SoundManager.getInstance().play(SoundManager.SoundEffect.BuildBigPyramidFinish);
                    } else if (cell.remaining == 1) {
                        SoundManager.getInstance().play(SoundManager.SoundEffect.BuildBigPyramidDone);
                    }
                }
            } else if (cell.hasType(Cell2.CellType.ColorLocker)) {
                // Taking the type off lockTypes makes the check at the top reject a second item of
                // the same type.
                cell.lockTypes.remove(type);
                Locker locker = null;
                if (cellActor instanceof BlockerTile) {
                    Actor lockerIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (lockerIcon instanceof Locker) {
                        locker = (Locker)lockerIcon;
                    }
                }

                if (this.boardListener != null && locker != null) {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.GetFruitFromTray);
                    this.boardListener.onTrayFruit(locker.takeItem(type));
                    if (cell.remaining == 0) {
                        SoundManager.getInstance().play(SoundManager.SoundEffect.TrayFruitCollect);
                        locker.playEntryAnimation();
                        this.animLayer.addActor(new TimedRemoval());
                    }
                }
            } else if (cell.hasType(Cell2.CellType.SLocker)) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.CageFruitCollect);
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
                // As with ColorLocker, each type can be taken from the board only once.
                cell.lockTypes.remove(type);
                LockerBoard lockerBoard = null;
                if (cellActor instanceof BlockerTile) {
                    Actor boardIcon = ((BlockerTile)cellActor).findByTag("ICON_TAG");
                    if (boardIcon instanceof LockerBoard) {
                        lockerBoard = (LockerBoard)boardIcon;
                    }
                }

                if (this.boardListener != null && lockerBoard != null) {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.GetFruitFromTray);
                    this.boardListener.onLockerFruit(lockerBoard.takeItem(type));
                    if (cell.remaining == 0) {
                        SoundManager.getInstance().play(SoundManager.SoundEffect.TrayFruitCollect);
                        lockerBoard.playEntrance();
                        this.animLayer.addActor(new TimedRemoval());
                    }
                }
            }

            if (cellActor instanceof BlockerTile) {
                BlockerTile tile = (BlockerTile)cellActor;
                if (cell.remaining == 0) {
                    Cell2.CellType cellType = cell.getType();
                    // BigLocker, Skeleton, ColorLocker, BigSLocker and BigPyramid free a 2 by 2
                    // area from this cell, and Boat frees a 2 by 1 area. Every other type frees
                    // only its own slot in tileActors and on the board.
                    if (!cell.hasType(Cell2.CellType.BigLocker) && !cell.hasType(Cell2.CellType.Skeleton) && !cell.hasType(Cell2.CellType.ColorLocker) && !cell.hasType(Cell2.CellType.BigSLocker) && !cell.hasType(Cell2.CellType.BigPyramid)) {
                        if (cell.hasType(Cell2.CellType.Boat)) {
                            this.clearArea(col, row, 2, 1);
                        } else {
                            this.tileActors[col][row] = null;
                            this.board.clearCell(col, row);
                        }
                    } else {
                        if (cell.hasType(Cell2.CellType.Skeleton)) {
                            // The Skeleton tile is handed to animLayer before its 2 by 2 area is
                            // cleared.
                            this.animLayer.addActor(tile);
                        }

                        this.clearArea(col, row, 2, 2);
                    }

                    // Types with their own collect animation keep their tile
                    if (cellType != Cell2.CellType.Skeleton && cellType != Cell2.CellType.ColorLocker && cellType != Cell2.CellType.SLocker && cellType != Cell2.CellType.BigLocker && cellType != Cell2.CellType.BigSLocker && cellType != Cell2.CellType.ToxicBlockerSpecial && cellType != Cell2.CellType.blocker2 && cellType != Cell2.CellType.blocker && cellType != Cell2.CellType.gecko && cellType != Cell2.CellType.Box && cellType != Cell2.CellType.BigPyramid) {
                        // The tile is taken out of animatingBlocks before it bounces away, so the
                        // list holds no tile that is being removed.
                        if (this.animatingBlocks.contains(tile)) {
                            this.animatingBlocks.remove(tile);
                        }

                        tile.bounceAndRemove();
                    }

                    // This runs after each cell reaches 0, so the listener hears of it on the hit
                    // that removes the last obstacle.
                    if (this.board.hasNoObstacles(true) && this.boardListener != null) {
                        this.boardListener.onBoardChanged();
                    }
                }
            }
        }

    }
}

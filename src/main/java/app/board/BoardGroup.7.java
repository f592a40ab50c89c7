package app.board;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.dialog.FreeCoinDialog;
import game.board.Board;
import game.board.Cell;
import game.board.Cell2;
import game.board.CellList;
import game.board.GameListener;
import game.board.Level;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;

public class BoardGroup extends Group {
   private BlockerTile[][] tileActors;
   private BlockerTile[][] fruitActors;
   private CellOverlay[][] cellActors;
   private BoardState state;
   private Group cellLayer;
   private Group fallLayer;
   Group blockLayer;
   private Group blockerLayer;
   private Group effectLayer;
   Group animLayer;
   private Group auxLayer;
   private Group actionLayer;
   private ArrayList<Actor> animatingBlocks;
   private int keysCollected;
   private RegionActor backgroundImage;
   private boolean busy = false;
   private boolean hasSwapped = false;
   private FreeCoinDialog activeMessage;
   private boolean hasPendingMatch = false;
   private int activeSlot = 0;
   private double accumulatedTime;
   private int idleCount = 0;
   private boolean isStopped;
   private int[] dirX;
   private Cell cursor;
   private CellList cellQueue = new CellList();
   private int multiplier = 1;
   private GameListener.ActorListener boardListener = null;
   private int cycleCount;
   private double stateTimer;
   private int moveIndex;
   private float boardOffsetX;
   private float boardOffsetY;
   private Board board;
   private ArrayList<Cell> pendingCells;
   Hashtable<String, ParticleEffect> textureCache;

   /**
    * Acts only on FindKey, RockBackplane and Soil covers with hits left; other cells are left
    * untouched. Always returns false.
    */
   private boolean breakCover(int c, int r) {
      Cell2 cell = this.board.cellAt(c, r);
      if(cell.hitCount > 0 && (cell.layer == Cell2.CellLayer.FindKey || cell.layer == Cell2.CellLayer.RockBackplane || cell.layer == Cell2.CellLayer.Soil)) {
         if(cell.layer == Cell2.CellLayer.FindKey) {
            ParticleEffectActor soil = new ParticleEffectActor(this.textureCache.get("findkey" + cell.hitCount + "_break"));
            // Center of cell (c, r) with rows flipped so row 0 is at the top. With 9 rows, r = 0
            // gives y = 8.5 * 70 = 595.
            soil.setPosition(((float)c + 0.5F) * 70.0F, ((float)(this.board.rows - 1 - r) + 0.5F) * 70.0F);
            this.effectLayer.addActor(soil);
            soil.restart();
         } else if(cell.layer == Cell2.CellLayer.Soil) {
            ParticleEffectActor soil2 = new ParticleEffectActor(this.textureCache.get("soil_break"));
            soil2.setPosition(((float)c + 0.5F) * 70.0F, ((float)(this.board.rows - 1 - r) + 0.5F) * 70.0F);
            this.effectLayer.addActor(soil2);
            soil2.restart();
         } else {
            ParticleEffectActor img = new ParticleEffectActor(this.textureCache.get("celltype_break"));
            img.setPosition(((float)c + 0.5F) * 70.0F, ((float)(this.board.rows - 1 - r) + 0.5F) * 70.0F);
            this.effectLayer.addActor(img);
            img.restart();
         }

         // The effect name is built before this decrement, so it uses the count the cover had when
         // hit; a FindKey cover at hitCount 2 plays "findkey2_break" and drops to 1.
         --cell.hitCount;
         if(cell.layer == Cell2.CellLayer.RockBackplane) {
            SoundManager.getInstance().play(SoundManager.SoundEffect.GetBackplane);
         } else {
            SoundManager.getInstance().play(SoundManager.SoundEffect.BreakBoxWood);
         }

         Actor actor = this.getActor(c, r, false);
         if(actor instanceof CellOverlay) {
            CellOverlay img1 = (CellOverlay)actor;
            if(this.boardListener != null && cell.layer == Cell2.CellLayer.RockBackplane) {
               this.boardListener.onOverlayBroken(img1);
            }

            if(cell.hitCount == 0) {
               Cell2.CellLayer lastLayer = cell.layer;
               // The layer is cleared before hasNoObstacles runs, so this cover no longer counts
               // and breaking the last one fires onBoardCleared.
               cell.layer = Cell2.CellLayer.None;
               if(this.board.hasNoObstacles(true) && this.boardListener != null) {
                  this.boardListener.onBoardCleared();
               }
            }

            // The overlay is refreshed only after the layer reset, so it sees the final state. At
            // hitCount 0 its slot in cellActors is nulled, and getActor returns null for this cell
            // from then on.
            img1.updateCellType(cell);
            if(cell.hitCount == 0) {
               img1.remove();
               this.cellActors[c][r] = null;
            }
         }
      }

      return false;
   }

   private void breakChain(int c, int r) {
      Cell2 cell = this.board.cellAt(c, r);
      if(cell.chainCount > 0) {
         ParticleEffectActor cd = new ParticleEffectActor(this.textureCache.get("chain_break"));
         cd.setPosition(((float)c + 0.5F) * 70.0F, ((float)(this.board.rows - 1 - r) + 0.5F) * 70.0F);
         this.effectLayer.addActor(cd);
         cd.restart();
         --cell.chainCount;
         SoundManager.getInstance().play(SoundManager.SoundEffect.LockBreaker);
         Actor actor = this.getActor(c, r, true);
         if(actor instanceof BlockerTile) {
            if(this.boardListener != null) {
               SoundManager.getInstance().play(SoundManager.SoundEffect.ChocolateBreaker);
               this.boardListener.onBlockerBroken(actor);
            }

            ((BlockerTile)actor).updateChain(cell);
         }

         // onBoardCleared fires only on the hit that removes the last chain, and only if no other
         // obstacle remains.
         if(cell.chainCount == 0 && this.board.hasNoObstacles(true) && this.boardListener != null) {
            this.boardListener.onBoardCleared();
         }

         // Runs on every chain hit, not only when the count reaches zero.
         this.board.releaseCell(cell);
      }

   }

   // Reduces every remaining obstacle in view to a single hit and breaks them one after another.
   public void playCellEffects() {
      ParallelAction sequence = new SequenceAction();
      int endCol = this.board.viewColumn + this.board.viewSize;

      for(int col = this.board.viewColumn; col < endCol; ++col) {
         int endRow = this.board.viewRow + this.board.viewSize;

         for(int row = this.board.viewRow; row < endRow; ++row) {
            final Cell2 cell = this.board.cellAt(col, row);
            // Copies the loop indices into final locals, because the Runnables run after the loops
            // have moved on.
            final int c = col;
            final int r = row;
            if(cell.coverCount > 0) {
               cell.coverCount = 1;
               if(cell.chainCount > 0) {
                  cell.chainCount = 1;
               }

               if(cell.lockCount > 0) {
                  cell.lockCount = 1;
               }

               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     // A covered cell breaks its cover first. Chain and lock are then checked when
                     // the step runs, so only what is left at that point is hit.
                     BoardGroup.this.breakCell(c, r, true);
                     if(cell.chainCount > 0) {
                        BoardGroup.this.breakChain(c, r);
                     }

                     if(cell.lockCount > 0) {
                        BoardGroup.this.collectAt(c, r, 1);
                     }

                  }
               }));
            } else if(cell.chainCount > 0) {
               cell.chainCount = 1;
               // Zeroing the lock here means a chained cell gets only the chain break and no
               // collectAt call.
               cell.lockCount = 0;
               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     BoardGroup.this.breakChain(c, r);
                  }
               }));
            } else if(cell.lockCount > 0) {
               cell.lockCount = 1;
               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     BoardGroup.this.collectAt(c, r, 1);
                  }
               }));
            } else if(cell.sqCount > 0) {
               cell.sqCount = 1;
               sequence.addAction(Actions.delay(0.1F));
               sequence.addAction(Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     BoardGroup.this.clearCellType(Cell2.CellType.sqEmpty, c, r, true, 0);
                  }
               }));
            } else {
               if(cell.hitCount > 0 && (cell.layer == Cell2.CellLayer.FindKey || cell.layer == Cell2.CellLayer.RockBackplane)) {
                  cell.hitCount = 1;
                  sequence.addAction(Actions.delay(0.1F));
                  sequence.addAction(Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        BoardGroup.this.breakCover(c, r);
                     }
                  }));
                  // Skips the FlipOn and Spider checks, so a cell with one of these covers gets
                  // only the cover break.
                  continue;
               }

               if(cell.hasType(Cell2.CellType.FlipOn)) {
                  cell.animStep = 0;
                  sequence.addAction(Actions.delay(0.1F));
                  sequence.addAction(Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        BoardGroup.this.breakTile(c, r);
                     }
                  }));
               } else if(cell.hasType(Cell2.CellType.Spider)) {
                  cell.animStep = 0;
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
      sequence.addAction(Actions.run(new Runnable() {
         @Override
         public void run() {
            BoardGroup.this.state = BoardGroup.BoardState.Effect;
         }
      }));
      this.addAction(sequence);
   }

   public void beginBooster(int slot) {
      // lockInput resets busy and activeSlot, so it must run before they are set here. Swapping
      // the order would lose the booster slot.
      this.lockInput();
      this.busy = true;
      this.activeSlot = slot;
   }

   public void lockInput() {
      this.busy = false;
      this.activeSlot = 0;
      this.hasPendingMatch = true;
      this.hasSwapped = true;
   }

   /**
    * isBlock true reads the tile actors, false the cover overlays. Either can return null for an
    * empty slot.
    */
   public Actor getActor(int col, int row, boolean isBlock) {
      return isBlock?this.tileActors[col][row]:this.cellActors[col][row];
   }

   public Cell screenToCell(float fx, float fy) {
      // Inverse of the drawing math, which puts row 0 at the top. With 9 rows and 70-unit cells,
      // point (150, 10) maps to column 2, row 8.
      return new Cell((int)(fx / 70.0F), this.board.rows - 1 - (int)(fy / 70.0F));
   }

   // Brings the tiles of the current tutorial group back to their layers and moves on to the next group.
   public void flushPendingTiles() {
      Level.Mission mission = this.board.levelState;
      if(!mission.hasCollect) {
         return;
      }

      // mission.score is the index of the current group. It moves to the next group only after
      // this group's tiles are restored.
      int groupIndex = mission.score;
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
            // Inserts the overlay at index 0, so it sits first in the cell layer, behind the
            // others.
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

            if(!this.board.levelState.hasSpecialStart) {
               actor.clearActions();
               actor.setScale(1.0F, 1.0F);
            }
         }

         ++index;
      }

      mission.score++;
      if(groupIndex >= mission.cellGroups.size()) {
         this.board.levelState.hasCollect = false;
      }

      if(this.boardListener != null) {
         this.boardListener.onCellsRevealed();
      }

   }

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
      // All three grids are indexed [column][row].
      this.cellActors = (CellOverlay[][])Array.newInstance(CellOverlay.class, new int[]{this.board.columns, this.board.rows});
      this.tileActors = (BlockerTile[][])Array.newInstance(BlockerTile.class, new int[]{this.board.columns, this.board.rows});
      this.fruitActors = (BlockerTile[][])Array.newInstance(BlockerTile.class, new int[]{this.board.columns, this.board.rows});
      BlockerTile aquaTile = null;

      for(int i = 0; i < this.board.columns; ++i) {
         // Rows are visited from the last to the first, so tiles are placed from the bottom of the
         // screen up. aquaTile holds the most recent aqua tile met in this scan.
         for(int j = this.board.rows - 1; j >= 0; --j) {
            float tx = startX + (float)i * 70.0F;
            float ty = startY + (float)(this.board.rows - 1 - j) * 70.0F;
            Cell2 cell = this.board.cellAt(i, j);
            // Null and Hole cells get no actors. sqEmpty cells get an overlay at most, never a
            // tile.
            if(cell != null && !cell.hasType(Cell2.CellType.Hole)) {
               if(cell.layer != Cell2.CellLayer.None) {
                  CellOverlay coverTile = new CellOverlay(this.board.cellAt(i, j));
                  coverTile.setPosition(tx, ty);
                  coverTile.setSize(70.0F, 70.0F);
                  this.cellLayer.addActor(coverTile);
                  this.cellActors[i][j] = coverTile;
               }

               if(!cell.hasType(Cell2.CellType.sqEmpty)) {
                  BlockerTile blockerTile = this.createTile(i, j, tx, ty, true);
                  if(cell.hasType(Cell2.CellType.onion)) {
                     // Checks the onion at the previous column and the one at the next row, so a
                     // joined pair is marked from one side only.
                     if(i > 0 && this.board.cellAt(i - 1, j).hasType(Cell2.CellType.onion)) {
                        ((OnionActor)blockerTile.findByTag("ICON_TAG")).showVertical();
                     }

                     if(j + 1 < this.board.rows && this.board.cellAt(i, j + 1).hasType(Cell2.CellType.onion)) {
                        ((OnionActor)blockerTile.findByTag("ICON_TAG")).showHorizontal();
                     }
                  }

                  this.tileActors[i][j] = blockerTile;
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
            BoardGroup.this.cursor = BoardGroup.this.screenToCell(x, y);
            if(!BoardGroup.this.board.inView(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row)) {
               return false;
            }

            if(BoardGroup.this.state == BoardGroup.BoardState.Wait && !BoardGroup.this.board.levelState.hasCollect) {
               final Cell2.SpecialItem s = BoardGroup.this.boardListener.pickSpecialItem();
               if(s != Cell2.SpecialItem.None) {
                  // State leaves Wait at once, so taps during the 1.4 s hammer animation skip both
                  // the booster and match branches.
                  BoardGroup.this.state = BoardGroup.BoardState.Booster;
                  // Copies the cursor, because a later tap replaces it before the delayed
                  // useSpecialItem runs.
                  final Cell target = new Cell(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row);
                  BoardGroup.this.boardListener.clearSpecialItem();
                  SpineActor spine = new SpineActor("hammer", Assets.loadAtlas("spine/hammer.atlas"), 0.13F, "ef1", false);
                  // Centers the hammer on the tapped cell; 35 is half a cell.
                  spine.setPosition(((float)BoardGroup.this.cursor.col + 0.5F) * 70.0F - spine.getWidth() / 2.0F, (float)(BoardGroup.this.board.rows - 1 - BoardGroup.this.cursor.row) * 70.0F + 35.0F - spine.getHeight() / 2.0F);
                  spine.queueAnimation("ef2");
                  BoardGroup.this.animLayer.addActor(spine);
                  BoardGroup.this.addAction(Actions.sequence(Actions.delay(1.4F), Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        BoardGroup.this.useSpecialItem(target, s);
                     }
                  })));
                  return false;
               }
            }

            if(!BoardGroup.this.board.levelState.hasCollect) {
               BoardGroup.this.resetSelection();
            }

            if(BoardGroup.this.state == BoardGroup.BoardState.Wait) {
               Cell2 tapped = BoardGroup.this.board.cellAt(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row);
               if(!tapped.isSelectable()) {
                  return false;
               }

               BoardGroup.this.cellQueue = BoardGroup.this.board.findGroup(BoardGroup.this.cursor);
               if(BoardGroup.this.cellQueue.size() > 0) {
                  Level.Mission lvl = BoardGroup.this.board.levelState;
                  // During the collect phase, a tap outside the current group ends that phase and
                  // is consumed without a match.
                  if(lvl.hasCollect && !lvl.hasSpecialStart && !((CellList)lvl.cellGroups.get(lvl.score)).containsCell(BoardGroup.this.cursor)) {
                     BoardGroup.this.flushPendingTiles();
                     lvl.hasCollect = false;
                     return true;
                  }

                  BoardGroup.this.flushPendingTiles();
                  if(BoardGroup.this.boardListener != null) {
                     BoardGroup.this.boardListener.setBusy(true);
                  }

                  // The idle count and state timer restart with each accepted match.
                  BoardGroup.this.idleCount = 0;
                  BoardGroup.this.stateTimer = 0.0D;
                  BoardGroup.this.state = BoardGroup.BoardState.Match;
               } else if(Cell2.isSpecial(BoardGroup.this.board.cellAt(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row).getSpecial())) {
                  Actor actor = BoardGroup.this.getActor(BoardGroup.this.cursor.col, BoardGroup.this.cursor.row, true);
                  if(actor != null) {
                     actor.setOrigin(1);
                     actor.addAction(Actions.repeat(2, Actions.sequence(Actions.rotateTo(10.0F, 0.07F), Actions.rotateTo(-10.0F, 0.14F), Actions.rotateTo(0.0F, 0.07F))));
                  }

                  SoundManager.getInstance().play(SoundManager.SoundEffect.MatchFail);
               }
            }

            BoardGroup.this.accumulatedTime = (double)MathUtils.random(5.0F, 7.0F);
            return true;
         }
      });
      MathUtils.random(5.0F, 7.0F);
   }

   public void prepareWait() {
      this.busy = false;
      this.activeSlot = 0;
      this.hasPendingMatch = false;
      this.state = BoardState.PrepareWait;
   }

   public void startInit() {
      this.isStopped = false;
      this.stateTimer = 0.0D;
      this.state = BoardState.Init;
      this.startSwapAnimation();
   }

   public void setBoardListener(GameListener.ActorListener l) {
      this.boardListener = l;
   }

   public void startCheck() {
      this.cycleCount = 1;
      this.moveIndex = 1;
      this.state = BoardState.CheckBoard;
      this.isStopped = false;
      this.boardOffsetX = this.getX();
      this.boardOffsetY = this.getY();
   }

   // Shows a bouncing arrow at the end of each fall path, pointing the way items leave the board.
   public void addFallArrows(Group g) {
      // Arrows appear only when the mission has collect power. Each path needs at least two cells,
      // since the last two give the direction.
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
            float targetX = (float)col * 70.0F + (70.0F - actor.getWidth()) / 2.0F;
            float targetY = (float)(this.board.rows - 1 - row) * 70.0F + (70.0F - actor.getWidth()) / 2.0F;
            // d and dr compare the previous cell with the exit cell. dr > 0 means the path leaves
            // toward a smaller row, up the screen, so the arrow sits above the cell turned 180
            // degrees.
            int d = ((Cell)path.get(path.size() - 2)).col - ((Cell)path.get(path.size() - 1)).col;
            int dr = ((Cell)path.get(path.size() - 2)).row - ((Cell)path.get(path.size() - 1)).row;
            float stepX;
            float stepY;
            if(dr > 0) {
               actor.setRotation(180.0F);
               stepX = 0.0F;
               stepY = -actor.getHeight() / 5.0F;
               targetY = (float)(this.board.rows - 1 - row + 1) * 70.0F - actor.getHeight() / 2.0F + 5.0F;
            } else if(d > 0) {
               actor.setRotation(-90.0F);
               // Each bounce moves a fifth of the arrow size; a 40-unit arrow moves 8 units over
               // 0.4 s and back over 0.1 s.
               stepX = actor.getWidth() / 5.0F;
               stepY = 0.0F;
               targetX = (float)col * 70.0F - actor.getWidth() / 2.0F - 16.0F;
            } else if(d < 0) {
               actor.setRotation(90.0F);
               stepX = -actor.getWidth() / 5.0F;
               stepY = 0.0F;
               targetX = (float)(col + 1) * 70.0F - actor.getWidth() / 2.0F + 13.0F;
            } else {
               stepX = 0.0F;
               stepY = actor.getHeight() / 5.0F;
               targetY = (float)(this.board.rows - 1 - row) * 70.0F - actor.getHeight() / 2.0F - 16.0F;
            }

            actor.setPosition(targetX, targetY);
            // An arrow that would start left of the board is pinned at x = -25.
            if(targetX < 0.0F) {
               actor.setPosition(-25.0F, targetY);
            }

            actor.addAction(Actions.forever(Actions.sequence(Actions.moveBy(stepX, stepY, 0.4F), Actions.moveBy(-stepX, -stepY, 0.1F))));
            g.addActor(actor);
         }
      }

   }

   static enum BoardState {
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
      WaitMonsterEffect;
   }
}

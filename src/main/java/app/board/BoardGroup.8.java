package app.board;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.board.Board;
import game.board.Cell;
import app.game.board.CellSlot;
import game.board.GameListener;
import app.text.SoundManager;
import java.util.ArrayList;
import java.util.Hashtable;

public class BoardGroup extends Group {

    private GameListener.ActorListener boardListener = null;
    private boolean isStopped;

    private Board board;

    private Group auxLayer;

    private Group actionLayer;

    Hashtable<String, ParticleEffect> specialBoosterHolder;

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

        WaitMonsterEffect,


    }

    private BoardState state;
    private boolean hasPendingMatch = false;

    private double stateTimer = 0;

    private int multiplier = 1;

    private boolean busy = false;
    private int comboLevel = 0;
    private int comboCount = 1;
    private boolean hasSwapped = false;
    private boolean busy2 = false;

    private int actionId;

    private int activeSlot = 0;
    private double hintTimer = 0;
    private ArrayList<CellSlot> pendingCells;
    private double cascadeTimer = 0;

    private double comboWindow = 0;
    private double centerY = 0;

    private boolean isRefreshing;
    private boolean boardChecking;
    private ArrayList<Actor> animatingBlocks;


    /**
     * Counts open, unmarked, matchable cells inside the square view window; the upper bounds are
     * exclusive, so viewSize 9 checks 81 cells.
     */
    public int countMatchable() {
        int count = 0;
        for (int x = board.viewColumn; x < board.viewColumn + board.viewSize; x++)
            for (int y = board.viewRow; y < board.viewRow + board.viewSize; y++) {
                Cell cell = board.cellAt(x, y);
                if (Cell.isMatchable(cell.getType()) && !cell.marked && cell.isOpen()) {
                    count++;
                }
            }
        return count;
    }


    public void startFinish() {
        // Reset so the Finish state waits its full 0.3 seconds before notifying.
        stateTimer = 0;
        state = BoardState.Finish;
    }

    public void stopUserInput() {
        isStopped = true;
        // Input is locked at once only when idle in Wait; otherwise PrepareWait sees isStopped and
        // locks it when the turn ends.
        if (!hasPendingMatch && state == BoardState.Wait && boardListener != null) {
            state = BoardState.StopUserMove;
            boardListener.lockInput();
        }
    }

    private int cycleCount, moveIndex;
    Group animLayer;

    private void resetTurn() {}

    /**
     * Advances the board state machine by delta seconds each frame; each state either waits on its
     * timer or layers, or moves to the next state.
     */
    @Override
    public void act(float delta) {

        // auto play runs at double speed
        if (state == BoardState.AutoMove) {
            // Doubled before super.j, so child actions also run at twice the speed during
            // AutoMove.
            delta *= 2.0f;
        }
        super.act(delta);

        if (state == BoardState.Wait) {
            // centerY serves as an idle timer here; hints play after every 5 seconds in Wait
            // unless the level is finished.
            centerY += delta;
            if (centerY >= 5 && !board.levelState.finished) {
                centerY = 0;
                animateHints();
            }

            // animate the turn hint arrows
            hintTimer -= delta;
            // hintTimer starts at 0, so arrows animate on the first Wait frame and then every 13
            // seconds.
            if (hintTimer <= 0) {
                animateArrows();
                hintTimer = 13;
            }

        } else if (state == BoardState.Match) {
            stateTimer += delta;
            if (stateTimer >= 0.05f) {
                resolveMatches();

                stateTimer = 0;
                state = BoardState.Effect;

            }
        } else if (state == BoardState.Effect) {
            if (!animLayer.hasChildren() && !actionLayer.hasChildren()) {

                stateTimer += delta;
                if (stateTimer >= 0.05f) {
                    board.clearMarked();
                    updateFallingFruits();

                    stateTimer = 0;
                    state = BoardState.Fall;

                }
            }
        } else if (state == BoardState.Fall && animatingBlocks.size() == 0) {
            stateTimer += delta;
            if (stateTimer >= 0.05f) {
                // A refresh sends the board back through Effect once before settling.
                if (isRefreshing) {
                    isRefreshing = false;
                    stateTimer = 0;
                    state = BoardState.Effect;
                } else {
                    board.settleBoard();
                    if (activatePower2x2()) {
                        // In Effect the timer only grows while both layers report false, so
                        // starting at -5 holds the Fall transition for 5.05 seconds of that time.
                        stateTimer = -5;
                        state = BoardState.Effect;
                    } else {
                        stateTimer = 0;
                        state = BoardState.AfterFall;
                    }
                }
            }
        } else if (state == BoardState.AfterFall) {
            // With a pending match and no swap this turn, powers are not collected and the board
            // goes straight to the move check.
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
            // Passes on the first frame unless stateTimer was left negative on entry.
            if (stateTimer >= 0) {
                if (!board.hasPossibleMove()) {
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
                    SoundManager.getInstance().play(SoundManager.SoundEffect.RefreshBoard);

                } else {
                    // A failed shuffle ends the level instead of reporting the failure when a
                    // match is pending.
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
                    SoundManager.getInstance().play(SoundManager.SoundEffect.RefreshBoardComplete);

                }
            }
        } else if (state == BoardState.RefreshFail) {
            stateTimer += delta;
            if (stateTimer >= 0.3f) {
                // Without a listener the state stays RefreshFail and retries every frame; once one
                // is set it is notified only once.
                if (boardListener != null) {
                    boardListener.onRefreshFailed();
                    state = BoardState.None;
                }
            }
        } else if (state == BoardState.PrepareWait) {
            stateTimer = 0;
            multiplier = 1;
            hasSwapped = false;
            actionId = 1;
            // busy2 is read before clearing, so onTurnEnded and the per-turn updates below run
            // only on the pass where it was set.
            boolean wasBusy = busy2;
            busy2 = false;
            if (hasPendingMatch) {
                refreshIcons();
                activeSlot = 0;
                state = BoardState.AutoMove;
            } else {

                if (boardListener != null && wasBusy && !isStopped) {
                    boardListener.onTurnEnded();
                }

                resetTurn();

                activeSlot = 0;

                if (isStopped) {
                    state = BoardState.StopUserMove;
                    if (boardListener != null) {
                        boardListener.lockInput();
                    }

                } else {
                    // If updateToxicBlocks returns true, state stays PrepareWait and this block
                    // runs again next frame, with busy2 already false.
                    boolean hasPendingEffect = false;
                    if (boardChecking) {
                        boardChecking = false;
                        boardListener.reshuffle();
                    } else {
                        hasPendingEffect = updateToxicBlocks();
                    }
                    refreshIcons();

                    if (!hasPendingEffect) {
                        if (wasBusy) {
                            toggleDoors();
                            updateSpiders();
                            updateCandles();
                            updateGeckos();
                        }
                        state = BoardState.Wait;
                        cycleCount = 0;
                        moveIndex = 0;
                        if (board.level.levelId == 160 && board.level.bonusMoves == 2) {
                            board.levelState.finished = true;

                        }

                        if (board.levelState.finished) {
                            showLevelHint();

                        }
                    }
                }
            }
        } else if (state == BoardState.AutoMove) {
            stateTimer += delta;
            if (stateTimer >= 0.05f) {
                // The first branch repeats until bounceTiles returns false, then the remaining
                // combo is handled on later frames.
                if (busy) {
                    if (!animLayer.hasChildren()) {
                        if (bounceTiles()) {
                            stateTimer = -0f;
                            state = BoardState.Effect;
                        } else {
                            if (comboLevel > 0) {

                                pendingCells = board.collectSpecialTargets();
                                // comboLevel is capped at the number of targets found, e.g. 5 with
                                // 3 targets becomes 3.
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
                        SoundManager.getInstance().play(SoundManager.SoundEffect.MoveRemain);
                        if (boardListener != null) {
                            // Integer division: comboLevel 7 gives 2.
                            boardListener.animateRemainingMoves(comboLevel / 3, new GameListener.Callback() {
                                @Override
                                public void run() {
                                    spawnRandomSpecials();
                                }
                            });
                        }
                        stateTimer = 0;

                        // Keeps Finish if the listener call already switched to it.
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
            // Also waits until auxLayer.U0() returns false.
            if (stateTimer >= 0.3f && !auxLayer.hasChildren()) {
                if (boardListener != null) {

                    boardListener.onLevelFinished();
                    state = BoardState.None;
                }
            }
        } else if (state == BoardState.StopUserMove) {
            if (hasPendingMatch) {
                stateTimer = 0;
                state = BoardState.AutoMove;
            }
        }


        // while a combo is active, shake the jewels at a fixed interval
        if (comboCount > 1) {
            // The combo resets to 1 once its window runs out, but shaking still runs for this
            // frame.
            comboWindow -= delta;
            if (comboWindow <= 0) {
                comboCount = 1;
            }

            cascadeTimer += delta;
            // Shakes at most once per 0.07 seconds of accumulated time.
            if (cascadeTimer > 0.07f) {
                cascadeTimer = 0;
                shakeJewels();
            }
        }

    }


}

/*
 * Runs one level of a board game: buildUi lays out the background, the HUD and two effect layers,
 * and startLevel builds the Board model, its BoardGroup view and one goal slot per mission target.
 * Board events arrive through one ActorListener. Most hit handlers bump a counter on
 * levelState.mission and pass the new remainder to updateItemCount, which flies the actor to its
 * slot. act counts the shown score up, runs the timer and lights the stars, and the inherited
 * state gates the timer, pause and mission dialog on Wait. Play ends through advanceStage and
 * playNextBonus to the win dialog, or through the extra-move dialog to game over. buildUi must run
 * before startLevel.
 */
package app.levelhard;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import java.util.ArrayList;

import app.board.ParticleEffectActor;
import app.board.RegionActor;
import app.board.CoinCounter;
import app.board.BoardGroup;
import app.board.PercentBar;
import app.board.TextureActor;
import app.board.BitmapLabel;
import app.board.ScissorGroup;
import app.board.ThreePartBar;
import app.board.SpinButton;
import app.board.CellOverlay;

import app.dialog.BaseDialog;
import app.dialog.BuyBoosterDialog;
import app.dialog.ExtraMoveDlg;
import app.dialog.GameOverDlg;
import app.dialog.FreeCoinDialog;
import app.dialog.MissionDialog;
import app.dialog.PauseDialog;
import app.dialog.WinDialog;

import game.board.Board;
import game.board.Cell2;
import game.board.GameListener;
import game.board.Cell;
import game.board.Level;
import game.board.GamePrefs;

import app.spine.SpineActor;

import app.text.ScreenManager;
import app.text.SoundManager;
import app.text.LanguageManager;


import app.ui.Assets;
import app.ui.UiFactory;
import app.ui.GameConfig;






/**
 * Screen for one level: it builds the HUD, the goal bar and the booster bar, routes every board
 * callback to a hit handler, and tracks score, moves and time. Subclasses supply prepareMission
 * and may fill the empty hooks.
 */
public class LevelScreen extends BaseLevelScreen {
    /**
     * The open extra-move dialog. Both of its listener callbacks set this back to null once they
     * have acted.
     */
    private ExtraMoveDlg extraMoveDlg;
    /**
     * State saved by showBoosterBuy and put back by the buy dialog's close callback, so closing
     * the dialog returns to whatever was running before it opened.
     */
    private ScreenState stateBeforeDlg;
    /**
     * Real score. addScore adds to it at once, and the skip button adds the move bonus straight to
     * it.
     */
    protected int score;
    /**
     * Score shown on the label. act moves it towards score a step per frame, and the star checks
     * use this value rather than score.
     */
    protected int displayedScore;
    /**
     * The three star markers above the score bar. refreshBoard greys them and places each one at
     * its threshold along the bar.
     */
    protected TextureActor star1;
    protected TextureActor star2;
    protected TextureActor star3;
    protected RegionActor scoreBarBg;
    protected PercentBar scoreBar;
    protected BitmapLabel scoreLabel;
    protected BitmapLabel levelLabel;
    protected BitmapLabel movesLabel;
    /**
     * Row holding the three booster buttons and their backgrounds, inside contentGroup near the
     * bottom.
     */
    protected Group boosterGroup;
    /**
     * Blur layer laid over the booster bar during the tutorial. clearBoosterOverlay and
     * refreshBoard both remove it.
     */
    RegionActor blurImage;
    private RegionActor extraOverlay;
    protected CoinCounter thunderBooster;
    protected CoinCounter boomBooster;
    protected CoinCounter hammerBooster;
    /**
     * The booster the player has armed, or null. pickSpecialItem turns it into a special item for
     * the board, and clearSpecialItem spends one use and disarms it.
     */
    protected CoinCounter selectedBooster;
    /**
     * Booster button highlighted by the current tutorial overlay, set in addBoosterOverlay.
     */
    protected CoinCounter tutorialBooster;
    private SpinButton pauseButton;
    /**
     * Tutorial hand. showHand creates it and clearBoosterOverlay removes it and sets it back to
     * null.
     */
    SpineActor handHint;

    /**
     * Row of goal slots inside the target panel. buildItemBar adds an icon and a count label per
     * slot, and refreshBoard clears it.
     */
    protected Group boardGroup;
    /**
     * targetNames, targetCounts, targetIcons and itemCountLabels are parallel lists indexed by goal
     * slot. addItemEntry appends to all four together, so one index always refers to the same goal
     * in each.
     */
    public ArrayList<String> targetNames;
    /**
     * Remaining count per goal slot, overwritten by updateItemCount on each hit.
     */
    public ArrayList<Integer> targetCounts;
    protected ArrayList<Actor> targetIcons;
    protected ArrayList<BitmapLabel> itemCountLabels;
    /**
     * Stars already lit, 0 to 3. act lights at most one per frame and raises this by one each
     * time.
     */
    protected int starsReached;
    /**
     * 640-wide column centred on the screen that holds the HUD and the board. Delayed steps such
     * as game over and the win dialog run as actions on it, so clearing its actions cancels them.
     */
    protected Group contentGroup;
    /**
     * True when the level has a time limit (level.time above zero); set by resetLevelState.
     */
    protected boolean timedLevel;
    /**
     * Seconds left. act lowers it only while timerRunning and timedLevel are set and state is
     * Wait.
     */
    protected double timeLeft;
    protected double timeTotal;
    /**
     * Time on the label. It trails timeLeft at a fixed speed, so a jump in timeLeft shows as a
     * quick count rather than a snap.
     */
    protected double timeShown;
    /**
     * Moves the player still has. onMoveMade lowers it, and the extra-move dialog and addMoves
     * raise it.
     */
    protected int movesLeft;
    protected int movesStart;
    protected int bonusCounter;
    /**
     * True when the level limits moves (level.moves above zero). It decides whether onMoveMade
     * counts moves or starts the timer.
     */
    protected boolean movesMode;
    protected Level level;
    /**
     * Board model built from level in startLevel. Its mission holds the done and remaining
     * counters that the hit handlers change.
     */
    protected Board levelState;
    /**
     * Off at the start of each level. On a timed level the first valid move turns it on, and time
     * up, game over and the win dialog turn it off.
     */
    protected boolean timerRunning = false;
    /**
     * The open pause dialog, or null; showPause sets it and its close callback clears it.
     */
    PauseDialog hintLabel;
    private MissionDialog missionDlg;
    private WinDialog winDlg;
    private GameOverDlg gameOverDlg;
    /**
     * Layer added to the screen above contentGroup for flying items, hints, the skip button and
     * the tip bubble. Actors placed here use stage coordinates, and resetLevelState empties it.
     */
    private Group effectsGroup;
    /**
     * Added after effectsGroup, so it draws over it; it holds the firework shown when the last
     * mission is complete.
     */
    private Group topEffectsGroup;
    /**
     * Set when the goals are met on the last mission; resetLevelState clears it.
     */
    private boolean needsRefresh = false;
    /**
     * View of levelState, null until the first startLevel; refreshBoard removes the old one before
     * a new one is built.
     */
    protected BoardGroup gameBoard = null;
    /**
     * Window sized to viewSize cells that holds gameBoard. Moving gameBoard inside it chooses
     * which part of a board larger than the view is shown.
     */
    private ScissorGroup playBoard;
    private BuyBoosterDialog boosterDlg;

    /**
     * Set by onGoalReached. advanceStage reads it to choose between scrolling to the next spawn
     * point and finishing, and clears it after a scroll.
     */
    private boolean goalShown = false;
    /**
     * Makes the first onLevelFinished of a stage on a board with several spawn points run
     * playCellEffects instead of advancing.
     */
    private boolean stageChecked = false;
    /**
     * Off until playNextBonus starts the move bonus; the next playNextBonus then ends the level
     * through onOutOfMoves.
     */
    private boolean movesAnimating = false;
    private SpinButton skipBtn;
    /**
     * Five dots that onShow adds to the stage; blinkShine lights them one after another.
     */
    private ArrayList<Actor> shineItems = new ArrayList<Actor>(5);
    private int shineIndex = 0;
    private boolean rewardPending = false;
    /**
     * Free-booster button, built from level 3 on and null below that. restartLevel slides it in
     * from off screen.
     */
    SpinButton boosterHint;
    /**
     * Tip bubble of the booster tutorial. Both close paths slide it 500 to the left and then drop
     * it.
     */
    private FreeCoinDialog boosterTip;
    /**
     * Target panel. Most HUD positions are offsets from it, and startLevel inserts playBoard just
     * after it so the board draws above it.
     */
    private RegionActor targetBg;
    /**
     * Holder for the chicken animation. playChickenAnim moves it to a spot chosen for each
     * animation.
     */
    private Group chickenGroup;
    private SpineActor chickenSpine;
    private RegionActor levelBg;
    /**
     * Factor that makes the background cover the screen, set in buildUi before buildHud uses it
     * for the flight heights of the butterfly and the bee.
     */
    private float bgScale;
    private final float slotSize;
    private float topMargin;
    /**
     * Base height of the board area. buildHud recalculates it from the screen height before
     * anything is placed with it.
     */
    private float boardY;
    private float targetOffsetY;
    /**
     * Last animation started by playChickenAnim. It stops the same one restarting and keeps the
     * win animation from being replaced.
     */
    private String lastChickenAnim;
    /**
     * One free hammer or boom on the tutorial levels, never stored: refreshBoosters adds it to the
     * stored count until clearSpecialItem spends it.
     */
    private int hammerBonus;
    /**
     * Lent boom on level 18; works like hammerBonus.
     */
    private int boomBonus;
    int counter;

    /**
     * Layout defaults only; buildHud overwrites boardY with a value based on the screen height.
     */
    public LevelScreen() {
        slotSize = 54.0f;
        topMargin = 4.0f;
        boardY = 50.0f;
        targetOffsetY = 0.0f;
        lastChickenAnim = null;
        hammerBonus = 0;
        boomBonus = 0;
        counter = 0;
    }

    /**
     * Runs when a flown item reaches its slot icon. The flying copy is removed, the slot number
     * and a pop are shown, and at zero a finish flag covers the number.
     */
    final void clearCell(Actor newItem, final int slotIdx, final int countAfter, final String itemName) {
        newItem.remove();
        // The label only goes down. If hits with counts 3 and 2 are in flight and the 2 lands
        // first, the later 3 finds the label at 2 and leaves it unchanged.
        if (slotIdx < itemCountLabels.size() && Integer.parseInt(itemCountLabels.get(slotIdx).getText().toString()) >= countAfter) {
            itemCountLabels.get(slotIdx).setText("" + countAfter);
            // Scale that makes the icon 54 high. For a 108-high icon that is 0.5, so the pop grows
            // it to 0.65 over 0.2 s and then sets it back to 0.5.
            final float scaleFactor = 54.0f / targetIcons.get(slotIdx).getHeight();
            targetIcons.get(slotIdx).addAction(Actions.sequence(Actions.scaleTo(1.3f * scaleFactor, 1.3f * scaleFactor, 0.2f, Interpolation.exp5Out),
                    Actions.scaleTo(scaleFactor, scaleFactor), Actions.run(new Runnable() {
                        public void run() {
                            // At zero these three kinds swap their slot icon for the "_die"
                            // picture, centred and set to 0.9 inside the group.
                            if (countAfter == 0 && (itemName.equals("monster3") || itemName.equals("monster1") || itemName.equals("blocker_special"))) {
                                Actor target = targetIcons.get(slotIdx);
                                if (target instanceof Group) {
                                    ((Group) target).clearChildren();
                                    Actor dieActor = new TextureActor(Assets.getMainIconAtlas().findRegion(itemName + "_die"));
                                    dieActor.setOrigin(1);
                                    dieActor.setPosition((target.getWidth() - dieActor.getWidth()) / 2.0f, (target.getHeight() - dieActor.getHeight()) / 2.0f);
                                    dieActor.setScale(0.9f);
                                    ((Group) target).addActor(dieActor);
                                    // The group goes back to scale 1, so the die picture is not
                                    // reduced by the fit scale used for the live icon.
                                    target.setScale(1.0f);
                                }
                            }
                        }
                    })));
        }
        // A finish flag is placed 3 below the count label and animated in. playCollectAnimation
        // hides the label when it lands and the chicken laughs.
        if (countAfter == 0) {
            Actor finishFlag = new TextureActor(Assets.getPlayAtlas().findRegion("finish"));
            finishFlag.setPosition(itemCountLabels.get(slotIdx).getX(), itemCountLabels.get(slotIdx).getY() - 3.0f);
            finishFlag.setVisible(false);
            boardGroup.addActor(finishFlag);
            playCollectAnimation(finishFlag, itemCountLabels.get(slotIdx));
            playChickenAnim("play_chicken_laugh");
        }
    }

    /**
     * Shows a bubble warning that five moves are left, near the top of the goal panel. It fades in
     * over 0.2 s and stays for 2.5 s; the last alpha step has no duration, so it then drops to 0.2
     * at once and is removed.
     */
    private void showFiveMoveAlert() {
        final Group alertGroup = new Group();
        // effectsGroup sits outside contentGroup, so a point in contentGroup is converted to stage
        // coordinates before the bubble is placed there.
        Vector2 alertPos = contentGroup.localToStageCoordinates(new Vector2(120.0f, boardGroup.getY() + 10.0f));
        alertGroup.setPosition(alertPos.x, alertPos.y);
        alertGroup.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        alertGroup.addActor(new ThreePartBar(Assets.getPlayAtlas().findRegion("bubble_left"),
                Assets.getPlayAtlas().findRegion("bubble_center"),
                Assets.getPlayAtlas().findRegion("bubble_right"), 231.0f, 75.0f));
        BitmapLabel msgLabel = new BitmapLabel(LanguageManager.getInstance().getString("5_move_remain"), "fntCoin");
        msgLabel.setSize(200.0f, 70.0f);
        msgLabel.setWrap(true);
        msgLabel.setPosition(20.0f, 5.0f);
        msgLabel.setFontScale(LanguageManager.getInstance().getScale("5_move_remain"));
        msgLabel.setAlignment(1);
        msgLabel.setColor(0.898f, 0.275f, 0.129f, 1.0f);
        alertGroup.addActor(msgLabel);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FiveMoveRemainAlert);
        effectsGroup.addActor(alertGroup);
        alertGroup.addAction(Actions.sequence(Actions.alpha(1.0f, 0.2f), Actions.delay(2.5f), Actions.alpha(0.2f),
                Actions.run(new Runnable() {
                    public void run() {
                        alertGroup.remove();
                    }
                })));
    }

    /**
     * Points the tutorial hand from a booster button to a board cell, then hands over to
     * ExitTransition with the same button and cell.
     */
    final void showHand(CoinCounter triggerActor, Cell targetPos) {
        // The hand starts 60 to the right of the booster button's origin.
        Vector2 sourcePos = triggerActor.localToStageCoordinates(new Vector2(60.0f, 0.0f));
        handHint = new SpineActor("hand", Assets.getEffectAtlas(), 1.0f);
        handHint.setPosition(sourcePos.x, sourcePos.y);
        handHint.setVisible(false);
        handHint.setTouchable(Touchable.disabled);
        effectsGroup.addActor(handHint);
        // Cells are 70 apart in gameBoard, and +35 reaches the middle of a column. Rows are
        // counted from the top, so the row is flipped: with 9 rows, row 4 gives y = (9 - 1 - 4) *
        // 70 = 280.
        Vector2 destPos = gameBoard.localToStageCoordinates(new Vector2(targetPos.col * 70.0f + 35.0f, (levelState.rows - 1 - targetPos.row) * 70.0f));
        // The hand stays hidden 0.3 s, shows for 1.2 s at the button, moves to the cell over 1 s,
        // waits 1.5 s, then ExitTransition takes over.
        handHint.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
                    public void run() {
                        if (handHint != null) handHint.setVisible(true);
                    }
                }), Actions.delay(1.2f),
                Actions.moveTo(destPos.x, destPos.y, 1.0f), Actions.delay(1.5f),
                Actions.run(new ExitTransition(this, triggerActor, targetPos))));
    }

    /**
     * AskExtraMove takes the screen out of Wait, so the timer in act stops and showPause does
     * nothing while the dialog is open. The chicken turns sad at once.
     */
    private void showAskExtraMove() {
        state = ScreenState.AskExtraMove;
        Board board = levelState;
        addActor(extraMoveDlg = new ExtraMoveDlg(
                board.level, targetNames, targetCounts, board.mission.type,
                new GameListener.MoveListener() {
                    @Override
                    public void onGiveUp() {
                        // Wait comes back before the hook runs. The game over itself follows 0.3 s
                        // later as an action on contentGroup.
                        state = ScreenState.Wait;
                        onExtraMoveDeclined();
                        contentGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
                            public void run() {
                                showGameOver();
                            }
                        })));
                        extraMoveDlg = null;
                    }

                    @Override
                    public void onAddMoves(int extraMoves, float screenX, float screenY) {
                        // Back to Wait so play can go on; gameBoard.prepareWait readies the board
                        // to take moves again.
                        state = ScreenState.Wait;
                        // movesLeft rises at once, but the moves label only changes when
                        // showFiveMoveLabel's text arrives.
                        movesLeft += extraMoves;
                        showFiveMoveLabel(screenX, screenY);
                        gameBoard.prepareWait();
                        playChickenAnim("play_chicken");
                        extraMoveDlg = null;
                    }
                }
        ));
        playChickenAnim("play_chicken_sad");
    }

    /**
     * Places an actor in effectsGroup at the stage position of sourceActor, so it can fly over the
     * HUD. With a replacement, the replacement takes that spot and sourceActor is left where it
     * is.
     */
    private void moveToBoard(Actor sourceActor, Actor replacementActor) {
        // The stage position is read before any reparenting, since it depends on the actor's
        // current parent.
        Vector2 worldPos = sourceActor.localToStageCoordinates(new Vector2(0.0f, 0.0f));
        Actor toMove = (replacementActor != null) ? replacementActor : sourceActor;
        toMove.setPosition(worldPos.x, worldPos.y);
        effectsGroup.addActor(toMove);
    }

    /**
     * Called by advanceStage once no stage move is pending. With another stage left the board
     * resets for it. Otherwise the level is finished and the move bonus starts; once the bonus
     * is over (or skipped) the level is won.
     */
    private void playNextBonus() {
        // The 0.5 s delay lets the last board animations end before the next stage, the bonus or
        // the win starts.
        contentGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (level.hasNextMission()) {
                            // The next mission's goals are loaded into the board and startInit
                            // runs the board's start sequence again; the goal slots for every
                            // mission already exist from buildItemBar.
                            level.nextMission();
                            levelState.applyLevelCodes();
                            finishBoardAnimation();
                        } else if (movesAnimating) {
                            // The board finished the move bonus (or Skip): the level is won.
                            onOutOfMoves();
                        } else {
                            // Set before anything else, so the board's next onLevelFinished, which
                            // comes when the bonus ends, goes to onOutOfMoves.
                            movesAnimating = true;
                            onMissionComplete();
                            contentGroup.addAction(Actions.sequence(Actions.delay(2.0f),
                                    Actions.run(new Runnable() {
                                        public void run() {
                                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ChickenSaying);
                                            playChickenAnim("play_chicken_win");
                                            // After 2 s the board starts the move bonus with every
                                            // move still left.
                                            gameBoard.beginBooster(movesLeft);
                                        }
                                    })));
                            // The skip button starts at the right edge of the screen and slides to
                            // the middle over 0.4 s.
                            skipBtn = UiFactory.createSkipButton(LanguageManager.getInstance().getString("skip"));
                            skipBtn.setPosition(getWidth(), playBoard.getY());
                            effectsGroup.addActor(skipBtn);
                            skipBtn.addSpinListener(Actions.run(new Runnable() {
                                public void run() {
                                    // Skipping pays the bonus at once: 600 for each move left and
                                    // 600 for each matchable the board reports. With 4 moves and 3
                                    // of them, 4200 is added, and act counts the label up to it.
                                    score = score + movesLeft * 600 + gameBoard.countMatchable() * 600;
                                    gameBoard.startFinish();
                                    skipBtn.addAction(Actions.sequence(
                                            Actions.moveTo(getWidth(), skipBtn.getY(), 0.3f),
                                            Actions.run(new Runnable() {
                                                public void run() {
                                                    skipBtn.remove();
                                                }
                                            })
                                    ));
                                }
                            }));
                            skipBtn.addAction(Actions.moveTo((getWidth() - skipBtn.getWidth()) / 2.0f, playBoard.getY(), 0.4f));
                        }
                    }
                })
        ));
    }

    /**
     * Flies an actor across the screen along a random path, rests, and starts again, without end.
     * The chain is a SequenceAction, so the moves run one after another even though the variable
     * is typed as ParallelAction.
     */
    private void flyCreature(final Actor dummy, final float yOffset) {
        ParallelAction actionChain = new SequenceAction();
        // Starting at x -100 minus the column's offset keeps the actor just off the screen's left
        // edge however the column is centred.
        dummy.setPosition(-100.0f - contentGroup.getX(), yOffset);
        float horizontalPos = 0.0f;
        // Hops of 130 to 250 go on until x reaches 800. For example 200, 250, 180 and 190 give
        // stops at 200, 450, 630 and 820. Each hop also moves y by -60 to +50 from the base height
        // and takes 1.6 to 3.5 s.
        while (horizontalPos < 800.0f) {
            horizontalPos += MathUtils.random(130, 250);
            actionChain.addAction(Actions.moveTo(
                    horizontalPos, MathUtils.random(-60, 50) + yOffset, MathUtils.random(1.6f, 3.5f)));
        }
        actionChain.addAction(Actions.delay(MathUtils.random(3.0f, 6.0f)));
        actionChain.addAction(Actions.run(new Runnable() {
            public void run() {
                // Calling itself again resets the actor to the left edge and builds a new random
                // path.
                flyCreature(dummy, yOffset);
            }
        }));
        dummy.addAction(actionChain);
    }

    /**
     * Clears both lent boosters, then lends one hammer on level 13 or one boom on level 18 and
     * opens the tutorial overlay pointing at a board cell.
     */
    private void applyBoosterBonus() {
        boomBonus = 0;
        hammerBonus = 0;
        int levelIdx = level.levelId;
        if (levelIdx == 13) {
            hammerBonus = 1;
            CoinCounter booster = hammerBooster;
            // The bonus is not written to GamePrefs. It only lives in hammerBonus/boomBonus,
            // which refreshBoosters adds back.
            booster.setCount(GamePrefs.getIntOr(boosterNameOf(booster), 0) + hammerBonus);
            addBoosterOverlay(hammerBooster, LanguageManager.getInstance().getString("help_booster_hammer"), new Cell(2, 4));
        } else if (levelIdx == 18) {
            boomBonus = 1;
            CoinCounter booster = boomBooster;
            booster.setCount(GamePrefs.getIntOr(boosterNameOf(booster), 0) + boomBonus);
            addBoosterOverlay(boomBooster, LanguageManager.getInstance().getString("help_booster_bomb"), new Cell(1, 4));
        }
    }

    /**
     * Plays the lighting effect for one star. A copy of the active star starts four times larger
     * and transparent, fades in over 0.2 s, shrinks to full size over 1 s and turns once in 0.7 s
     * over the grey star.
     */
    private void showStarEffect(Actor starActor) {
        // Stars are children of contentGroup, so their position is converted to stage coordinates
        // for effectsGroup.
        Vector2 worldPos = contentGroup.localToStageCoordinates(new Vector2(starActor.getX(), starActor.getY()));
        final Actor starEffect = new TextureActor(Assets.getPlayAtlas().findRegion("start1_active"));
        starEffect.setPosition(worldPos.x, worldPos.y);
        effectsGroup.addActor(starEffect);
        starEffect.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        starEffect.setOrigin(1);
        starEffect.setScale(4.0f);
        starEffect.addAction(Actions.parallel(
                Actions.alpha(1.0f, 0.2f),
                Actions.scaleTo(1.0f, 1.0f, 1.0f),
                Actions.rotateBy(360.0f, 0.7f)
        ));
    }

    /**
     * Runs once the last mission is complete and before the move bonus: the music is updated, the
     * win is logged, a firework plays in the top layer, and the level is marked passed in
     * GamePrefs on its first win.
     */
    private void onMissionComplete() {
        SoundManager.getInstance().updateMusic(SoundManager.Scene.Play, false);
        ScreenManager.getInstance().getGame().logEvent("my_game", "level_win", "" + level.levelId);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Firework);
        ParticleEffectActor fireworkFx = new ParticleEffectActor("effects/target_complete.xml", Assets.getDialogAtlas());
        fireworkFx.setPosition(getWidth() / 2.0f, 0.0f);
        topEffectsGroup.addActor(fireworkFx);
        fireworkFx.restart();
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.WinMissions);
        int boostMode = GamePrefs.getCurrentMode();
        // Pass records are keyed by level.levelId + 1 (level 7 is stored as 8). The check and
        // markLevelPassed must use the same offset or the first-pass logging repeats.
        if (!GamePrefs.isActive(boostMode, level.levelId + 1)) {
            // Only in mode 3, outside challenge mode, with adaptive play on. The stored value is
            // the starting moves minus the valid moves made, e.g. 30 - 22 = 8, and
            // computeMoveBonus runs after it.
            if (boostMode == 3 && !GamePrefs.isChallengeMode() && GamePrefs.isAdaptive()) {
                GamePrefs.setRemainMove(level.levelId, level.moves - level.bonusMoves);
                Level.computeMoveBonus(boostMode, level.levelId);
            }
            ScreenManager.getInstance().getGame().logLevelUnlock(Level.GameMode.toId(level.mode), level.levelId + 1);
            GamePrefs.setActive(boostMode, level.levelId + 1);
            GamePrefs.flushPrefs();
        }
    }

    /**
     * Builds one booster button. The counter is centred on its background, 4 above its base, and
     * named after its texture key; the three buttons are placed 114 apart.
     */
    private CoinCounter addBoosterButton(float x, float y, String texKey) {
        Actor btnBg = new TextureActor(Assets.getPlayAtlas().findRegion("booster_bg"));
        btnBg.setPosition(x, y);
        boosterGroup.addActor(btnBg);
        CoinCounter counter = new CoinCounter(Assets.getDialogAtlas().findRegion(texKey));
        counter.setPosition(x + (btnBg.getWidth() - counter.getWidth()) / 2.0f, y + 4.0f);
        counter.setName(texKey);
        boosterGroup.addActor(counter);
        return counter;
    }

    /**
     * Shared end of each hit. It first checks whether the goals are now met, then updates the slot
     * for itemName, and finally flies the item there or, with no item, pops the slot at once.
     */
    private void updateItemCount(final Actor item, final String itemName, final int count, boolean special) {
        // This check comes before the slot lookup, so input is locked as soon as the goals are met
        // even when itemName has no slot.
        if (levelState.goalsReached()) {
            gameBoard.lockInput();
            if (!level.hasNextMission()) needsRefresh = true;
        }
        // No slot for this name means the goal is not shown in the bar, and nothing more is done.
        final int slotIndex = targetNames.indexOf(itemName);
        if (slotIndex < 0) return;
        targetCounts.set(slotIndex, count);
        // Without a flying actor, used for the super chain and added special blockers, the slot
        // number changes at once, even when it goes up.
        if (item == null) {
            itemCountLabels.get(slotIndex).setText("" + count);
            float iconScale = 54.0f / targetIcons.get(slotIndex).getHeight();
            targetIcons.get(slotIndex).addAction(Actions.sequence(
                    Actions.scaleTo(1.3f * iconScale, 1.3f * iconScale, 0.2f, Interpolation.exp5Out),
                    Actions.scaleTo(iconScale, iconScale)));
            return;
        }
        // The flying item no longer takes touches.
        item.setTouchable(Touchable.disabled);
        // These kinds first fly to the screen centre with a spinning glow, then ScaleInItem
        // finishes the slot. All other kinds fly straight to their slot icon.
        if (itemName.equals("power") || itemName.equals("power2") ||
                itemName.equals("bug") || itemName.equals("celltype_gold")) {
            // Only a Group can take the glow, which goes behind the item at child index 0, is set
            // to 0.6 and turns once every 1.8 s.
            if (item instanceof Group) {
                Group itemAsGroup = (Group) item;
                Actor glowParticle = new TextureActor(Assets.getEffectAtlas().findRegion("win_item2"));
                glowParticle.setOrigin(1);
                // celltype_gold centres the glow on the item's own size; the other kinds centre it
                // on a 70 by 70 cell.
                if (itemName.equals("celltype_gold") || itemName.equals("pharaoh")) {
                    glowParticle.setPosition((item.getWidth() - glowParticle.getWidth()) / 2.0f,
                            (item.getHeight() - glowParticle.getHeight()) / 2.0f);
                } else {
                    glowParticle.setPosition((70.0f - glowParticle.getWidth()) / 2.0f, (70.0f - glowParticle.getHeight()) / 2.0f);
                }
                glowParticle.setScale(0.6f);
                glowParticle.addAction(Actions.forever(Actions.rotateBy(360.0f, 1.8f)));
                itemAsGroup.addActorAt(0, glowParticle);
            }
            UiFactory.animateFlyToPoint(item, getWidth() / 2.0f, getHeight() / 2.0f, 140.0f, 140.0f,
                    Actions.run(new ScaleInItem(this, slotIndex, item, count, itemName)));
        } else {
            // The item bounces into its slot icon, and clearCell then updates the slot.
            UiFactory.animateFlyToTargetBounce(item, targetIcons.get(slotIndex),
                    Actions.run(new Runnable() {
                        public void run() {
                            clearCell(item, slotIndex, count, itemName);
                        }
                    }));
        }
    }

    /**
     * Adds one goal slot with its starting count. Icons and labels are placed later in
     * buildItemBar.
     */
    private void addItemEntry(String boosterKey, int startCount) {
        targetNames.add(boosterKey);
        targetCounts.add(Integer.valueOf(startCount));
        targetIcons.add(MissionDialog.createItem(boosterKey));
        BitmapLabel countLabel = new BitmapLabel("" + startCount, "play_move");
        // Alignment 12 is bottom left in libGDX, so the label's origin is its bottom-left corner.
        countLabel.setOrigin(12);
        countLabel.setFontScale(0.8f);
        itemCountLabels.add(countLabel);
    }

    /**
     * Starts the board's start sequence, for the first mission through restartLevel and for each
     * later mission through playNextBonus.
     */
    private void finishBoardAnimation() {
        gameBoard.startInit();
    }

    /**
     * Drops from onto to. from starts invisible at eight times size, shrinks to full size over 0.5
     * s with a swing while fading in over 0.3 s, and then to is hidden with a sound.
     */
    private void playCollectAnimation(Actor from, final Actor to) {
        from.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.scaleTo(8.0f, 8.0f),
                Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.swingOut),
                        Actions.alpha(1.0f, 0.3f)),
                Actions.run(new Runnable() {
                              public void run() {
                                  SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GotOneMission);
                                  to.setVisible(false);
                              }
                          }
                )));
        // Made visible after the actions are queued; the first action sets alpha to 0 at the next
        // act, before the actor is drawn.
        from.setVisible(true);
    }

    /**
     * GamePrefs key for a booster button. Any other counter, including null, gives null, which
     * callers use to skip storage.
     */
    private String boosterNameOf(CoinCounter counter) {
        // Matches by reference, so only the three buttons made in createBoosterBar have a key.
        if (counter == hammerBooster) return "Hammer";
        if (counter == thunderBooster) return "Thunder";
        if (counter == boomBooster) return "Boom";
        return null;
    }

    /**
     * Lights the dots one after another. The current dot flickers four times in 0.6 s, then after
     * 0.1 s the next one follows. After the last dot all five turn transparent again and the run
     * starts over from the first.
     */
    private void blinkShine() {
        shineItems.get(shineIndex).addAction(
                Actions.sequence(
                        Actions.repeat(4, Actions.sequence(
                                Actions.alpha(0.3f, 0.05f),
                                Actions.alpha(1.0f, 0.1f))),
                        Actions.delay(0.1f),
                        Actions.run(new Runnable() {
                                      public void run() {
                                          // Lit dots keep full alpha, so they build up from left
                                          // to right until the wrap-around clears them.
                                          shineIndex++;
                                          if (shineIndex > shineItems.size() - 1) {
                                              shineIndex = 0;
                                              for (int k = 0; k < shineItems.size(); k++) {
                                                  shineItems.get(k).setColor(1.0f, 1.0f, 1.0f, 0.0f);
                                              }
                                          }
                                          // The next step is queued as an action, not called
                                          // directly, so the calls never pile up on the stack.
                                          blinkShine();
                                      }
                                  }
                        )));
    }

    /**
     * Swaps the chicken animation. Asking for the one already shown does nothing, and once the win
     * animation is showing nothing replaces it until startLevel sets lastChickenAnim back to null.
     */
    private void playChickenAnim(String animName) {
        if (animName.equals(lastChickenAnim) && chickenSpine != null) return;
        if (chickenSpine != null && lastChickenAnim != null && lastChickenAnim.equals("play_chicken_win")) return;
        lastChickenAnim = animName;
        // every animation except the laugh loops
        boolean looping = !animName.equals("play_chicken_laugh");
        if (chickenSpine != null) {
            chickenSpine.remove();
        }
        // Each animation has its own spot for the holder; animations not named here use 50, -20.
        float xPos = 50.0f;
        float yPos = -20.0f;
        if (animName.equals("play_chicken_laugh")) {
            xPos = 61.0f;
            yPos = -17.0f;
        } else if (animName.equals("play_chicken_win")) {
            xPos = 66.0f;
            yPos = -18.0f;
        } else if (animName.equals("play_chicken_sad")) {
            xPos = 61.0f;
        }
        chickenGroup.setPosition(xPos, yPos);
        // A new SpineActor is built each time, at scale 0.21, looping unless it is the laugh.
        chickenSpine = new SpineActor(animName, Assets.loadAtlas("spine/play_chicken.atlas"), 0.21f, "animation", looping);
        chickenSpine.updateAnimation(0.6f);
        chickenSpine.setTouchable(Touchable.disabled);
        chickenGroup.addActor(chickenSpine);
        // The laugh plays once and then goes back to the looping idle animation.
        if (!looping) {
            chickenSpine.playOnce("animation", new GameListener.Callback() {
                @Override
                public void run() {
                    playChickenAnim("play_chicken");
                }
            });
        }
    }

    /**
     * Builds a new icon of tileType in a centred Group that can fly to a slot while the board
     * keeps srcItem. Every call in this class passes showBadge false.
     */
    private Actor createItemWithCount(Actor srcItem, String tileType, boolean showBadge) {
        Actor tileIcon = MissionDialog.createItem(tileType);
        Group tileGroup = new Group();
        if (showBadge) {
            // The badge is added before the icon, so it draws under it, and pulses between 1.75
            // and 2.0 every 0.3 s.
            Actor badge = new TextureActor(Assets.getEffectAtlas().findRegion("point"));
            badge.setColor(0.0f, 1.0f, 0.0f, 1.0f);
            badge.setPosition((tileIcon.getWidth() - badge.getWidth()) / 2.0f, (tileIcon.getHeight() - badge.getHeight()) / 2.0f);
            badge.setScale(1.85f);
            badge.addAction(Actions.forever(
                    Actions.sequence(Actions.scaleTo(1.75f, 1.75f, 0.15f),
                            Actions.scaleTo(2.0f, 2.0f, 0.15f))));
            tileGroup.addActor(badge);
        }
        tileGroup.addActor(tileIcon);
        // The group takes the icon's size so that setOrigin(1) centres scale and rotation on it.
        tileGroup.setSize(tileIcon.getWidth(), tileIcon.getHeight());
        tileGroup.setOrigin(1);
        return tileGroup;
    }

    /**
     * Builds one slot per target of every mission up front, in mission order. Each mission's
     * collect targets come first, then its fixed list of goal kinds, and after that the slots are
     * laid out left to right.
     */
    private void buildItemBar() {
        targetIcons = new ArrayList<Actor>();
        targetCounts = new ArrayList<Integer>();
        targetNames = new ArrayList<String>();
        itemCountLabels = new ArrayList<BitmapLabel>();
        int slotIndex = 0;
        for (int m = 0; m < level.missions.size(); m++) {
            Level.Mission mission = level.missions.get(m);
            for (int j = 0; j < mission.collectTypes.size(); j++) {
                // targetNames.indexOf finds the first match, so a name repeated across missions
                // always resolves to its first slot.
                addItemEntry(mission.collectTypes.get(j).toString(), mission.collectTargets.get(j).intValue());
            }
            // Every goal kind with a count above zero gets a slot with its own fixed name;
            // updateItemCount looks slots up by these same names.
            if (mission.clearBlocker > 0) addItemEntry("blocker1", mission.clearBlocker);
            if (mission.clearBlocker2 > 0) addItemEntry("blocker2", mission.clearBlocker2);
            if (mission.clearBlocker3 > 0) addItemEntry("blocker3", mission.clearBlocker3);
            if (mission.clearBlocker4 > 0) addItemEntry("blocker4", mission.clearBlocker4);
            if (mission.clearChain > 0) addItemEntry("chain1", mission.clearChain);
            if (mission.superChain > 0) addItemEntry("super_chain", mission.superChain);
            if (mission.cellType > 0) addItemEntry("cell_type1", mission.cellType);
            if (mission.collectPower > 0) addItemEntry("power", mission.collectPower);
            if (mission.collectPower2 > 0) addItemEntry("power2", mission.collectPower2);
            if (mission.collectPower4 > 0) addItemEntry("power4", mission.collectPower4);
            if (mission.clearBlockerSpecial > 0) addItemEntry("blocker_special", mission.clearBlockerSpecial);
            if (mission.clearBigLocker > 0) addItemEntry("big_locker_gold", mission.clearBigLocker);
            if (mission.clearFlip > 0) addItemEntry("blocker_flip_o", mission.clearFlip);
            if (mission.clearBox > 0) addItemEntry("Box", mission.clearBox);
            if (mission.findKey > 0) addItemEntry("blocker_key", mission.findKey);
            if (mission.pyramid > 0) addItemEntry("lion0", mission.pyramid);
            if (mission.skeleton > 0) addItemEntry("skeleton_blood", mission.skeleton);
            if (mission.clearSpider > 0) addItemEntry("spider", mission.clearSpider);
            if (mission.bigPyramid > 0) addItemEntry("big_pyramid", mission.bigPyramid);
            if (mission.collectRock > 0) addItemEntry("rock", mission.collectRock);
            if (mission.collectSLocker > 0) addItemEntry("sLocker", mission.collectSLocker);
            if (mission.candle > 0) addItemEntry("candle", mission.candle);
            if (mission.gecko > 0) addItemEntry("gecko", mission.gecko);
            if (mission.onion > 0) addItemEntry("onion", mission.onion);
            if (mission.killMonster > 0) addItemEntry("monster1", mission.killMonster);
            if (mission.killMonster2 > 0) addItemEntry("monster2", mission.killMonster2);
            if (mission.killMonster3 > 0) addItemEntry("monster3", mission.killMonster3);
            if (mission.aquarium > 0) addItemEntry("aqua", mission.aquarium);
        }
        float slotX = 12.0f;
        for (; slotIndex < targetIcons.size(); slotIndex++) {
            // Each icon is scaled to 54 high and centred on a point 27 from slotX and 30 up (3 +
            // 27).
            float iconScale = 54.0f / targetIcons.get(slotIndex).getHeight();
            targetIcons.get(slotIndex).setOrigin(1);
            targetIcons.get(slotIndex).setScale(iconScale);
            float slotCenter = slotX + 27.0f;
            targetIcons.get(slotIndex).setPosition(
                    slotCenter - targetIcons.get(slotIndex).getWidth() / 2.0f,
                    (3 + 27.0f) - targetIcons.get(slotIndex).getHeight() / 2.0f);
            float iconRight = slotCenter + targetIcons.get(slotIndex).getWidth() * iconScale / 2.0f;
            // The count sits on the icon's right edge, 6 to the left and 5 below the row.
            itemCountLabels.get(slotIndex).setPosition(iconRight - 6.0f, -5);
            boardGroup.addActor(targetIcons.get(slotIndex));
            boardGroup.addActor(itemCountLabels.get(slotIndex));
            // When getWidth() times iconScale equals 54, iconRight is slotX + 54 and the next slot starts
            // 106 further on. That gives slots at 12, 118 and 224.
            slotX = iconRight + ((54.0f - targetIcons.get(slotIndex).getWidth() * iconScale) / 2.0f + 52.0f);
        }
    }

    /**
     * With no uses left, the click opens the buy dialog. Otherwise it arms or disarms: clicking
     * the armed button disarms it, and clicking another arms that one, makes it pulse and closes
     * the tutorial overlay.
     */
    private void onBoosterClicked(CoinCounter boosterBtn) {
        if (boosterBtn.getCount() == 0) {
            String boosterKey = null;
            String displayName;
            if (boosterBtn == hammerBooster) {
                boosterKey = "collect_fruit";
                displayName = "Hammer";
            } else if (boosterBtn == boomBooster) {
                boosterKey = "bomb";
                displayName = "Boom";
            } else if (boosterBtn == thunderBooster) {
                boosterKey = "thunder";
                displayName = "Thunder";
            } else {
                displayName = null;
            }
            if (boosterKey != null) {
                showBoosterBuy(boosterKey, displayName, boosterBtn);
            }
            return;
        }
        // The old selection stops pulsing before the selection changes, so at most one button
        // pulses.
        if (selectedBooster != null) selectedBooster.stopPulse();
        if (boosterBtn.equals(selectedBooster)) {
            selectedBooster = null;
        } else {
            selectedBooster = boosterBtn;
            boosterBtn.startPulse();
            clearBoosterOverlay();
        }
    }

    /**
     * Hits past the goal are ignored, so aquariumDone never exceeds aquarium.
     */
    public void onAquaHit(Actor hitActor) {
        // done is written back to the mission before updateItemCount reads it for the remainder.
        Level.Mission mission = levelState.mission;
        int done = mission.aquariumDone;
        if (done < mission.aquarium) {
            done++;
            mission.aquariumDone = done;
            moveToBoard(hitActor, null);
            updateItemCount(hitActor, "aqua",
                    levelState.mission.aquarium - levelState.mission.aquariumDone, false);
        }
    }

    /**
     * Hook run by act when the timer reaches zero, just before user input stops.
     */
    protected void onTimeUp() {
    }

    public void onBigLockerHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        // A big locker without a matching goal is removed from the board rather than flown
        // anywhere.
        if (mission.clearBigLocker == 0) {
            hitActor.remove();
            return;
        }
        mission.clearBigLockerDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "big_locker_gold",
                levelState.mission.clearBigLocker - levelState.mission.clearBigLockerDone, false);
    }

    /**
     * Hook run on a timed level when the first valid move starts the timer.
     */
    protected void onTimerStart() {
    }

    public void onBigPyramidHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        // With no big pyramid goal the call returns and leaves the actor as it is.
        if (mission.bigPyramid == 0) return;
        mission.bigPyramidDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "big_pyramid",
                levelState.mission.bigPyramid - levelState.mission.bigPyramidDone, false);
    }

    /**
     * Shows the whole seconds of timeShown, e.g. 12.7 shows as 12. Levels without time leave the
     * label alone.
     */
    protected void refreshTimeLabel() {
        if (level.time > 0) {
            movesLabel.setText("" + MathUtils.floor((float) timeShown));
        }
    }

    /**
     * Another board callback for the same sLocker goal; both go to onSLockerHit.
     */
    public void onSLockerHitAlt(Actor hitActor) {
        onSLockerHit(hitActor);
    }

    protected void onBlocker1Hit(Actor hitActor) {
        // Each counted hit raises the done counter and passes the remainder, the goal minus done,
        // to updateItemCount.
        Level.Mission mission = levelState.mission;
        if (mission.clearBlocker == 0) return;
        mission.clearBlockerDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "blocker1",
                levelState.mission.clearBlocker - levelState.mission.clearBlockerDone, false);
    }

    /**
     * Flies a small point from near the moves label to a board cell, then FadeOutAction finishes
     * it and runs the callback. The board uses this for each step of the move bonus.
     */
    protected void flyPointTo(Actor targetActor, final GameListener.Callback callback) {
        // The point starts at (-33, 53) from the moves label's origin, in stage coordinates.
        Vector2 startPos = movesLabel.localToStageCoordinates(new Vector2(-33.0f, 53.0f));
        float startX = startPos.x;
        float startY = startPos.y;
        final TextureActor point = new TextureActor(Assets.getEffectAtlas().findRegion("point"));
        point.setPosition(startX - point.getWidth() / 2.0f, startY - point.getHeight() / 2.0f);
        point.setScale(0.5f);
        point.setOrigin(1);
        effectsGroup.addActor(point);
        Vector2 destPos = targetActor.localToStageCoordinates(new Vector2(0.0f, 0.0f));
        // Centres the point on a 70 by 70 cell at the target's origin.
        destPos.x += (70.0f - point.getWidth()) / 2.0f;
        destPos.y += (70.0f - point.getHeight()) / 2.0f;
        // flight time grows with the distance to the target
        float duration = (float) Math.sqrt((destPos.y - point.getY()) * (destPos.y - point.getY())
                + (destPos.x - point.getX()) * (destPos.x - point.getX())) * 0.15f / 110.0f;
        // Flight time is 0.15 s per 110 of distance with a floor of 0.095 s. A 440 distance takes
        // 0.6 s, and a 50 distance (0.068 s) is raised to 0.095 s.
        float flightTime = duration < 0.095f ? 0.095f : duration;
        point.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.moveTo(destPos.x, destPos.y, flightTime)),
                Actions.run(new FadeOutAction(this, point, callback))));
    }

    protected void onBlocker2Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.clearBlocker2 == 0) return;
        mission.clearBlocker2Done++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "blocker2",
                levelState.mission.clearBlocker2 - levelState.mission.clearBlocker2Done, false);
    }

    /**
     * Game over after 0.5 s. The board calls this when its refresh fails.
     */
    protected void scheduleGameOver() {
        contentGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            public void run() {
                showGameOver();
            }
        })));
    }

    protected void onBlocker3Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.clearBlocker3 == 0) return;
        mission.clearBlocker3Done++;
        // A new blocker3 icon flies to the slot from the hit actor's place while the board keeps
        // the hit actor.
        Actor nodeActor = createItemWithCount(hitActor, "blocker3", false);
        moveToBoard(hitActor, nodeActor);
        updateItemCount(nodeActor, "blocker3",
                levelState.mission.clearBlocker3 - levelState.mission.clearBlocker3Done, false);
    }

    /**
     * Shows stored uses plus the lent tutorial use for hammer and boom; thunder has no lent use.
     */
    public void refreshBoosters() {
        Level.GameMode.toId(level.mode);
        hammerBooster.setCount(GamePrefs.getIntOr("Hammer", 0) + hammerBonus);
        boomBooster.setCount(GamePrefs.getIntOr("Boom", 0) + boomBonus);
        thunderBooster.setCount(GamePrefs.getIntOr("Thunder", 0));
    }

    protected void onBlocker4Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.clearBlocker4 == 0) return;
        mission.clearBlocker4Done++;
        // A new blocker4 icon flies to the slot, as for blocker3.
        Actor nodeActor = createItemWithCount(hitActor, "blocker4", false);
        moveToBoard(hitActor, nodeActor);
        updateItemCount(nodeActor, "blocker4",
                levelState.mission.clearBlocker4 - levelState.mission.clearBlocker4Done, false);
    }

    /**
     * Sets up a fresh level. Order matters: resetLevelState sets movesLeft and state Wait before
     * refreshBoard prints movesLeft and before showMissionDialog checks for Wait. prepareMission
     * throws in this class, so only a subclass that overrides it can start a level.
     */
    public void startLevel() {
        prepareMission();
        // Logged before resetLevelState, once per start.
        ScreenManager.getInstance().getGame().logEvent("my_game", "level_start", "" + level.levelId);
        resetLevelState();
        refreshBoard();
        String rewardBtnKey = null;
        // Clearing the last animation lets the idle chicken replace a win animation kept from the
        // previous run.
        lastChickenAnim = null;
        playChickenAnim("play_chicken");
        // One of three playScene flag sets is chosen from the current mission's goal kinds.
        if (level.currentMission().clearFlip > 0 || level.currentMission().skeleton > 0 ||
                level.currentMission().killMonster > 0 || level.currentMission().killMonster2 > 0
                || level.currentMission().killMonster3 > 0) {
            SoundManager.getInstance().playScene(SoundManager.Scene.Play, true, true, false);
        } else if (level.currentMission().collectRock > 0 || level.currentMission().bigPyramid > 0) {
            SoundManager.getInstance().playScene(SoundManager.Scene.Play, true, false, true);
        } else {
            SoundManager.getInstance().playScene(SoundManager.Scene.Play, true, false, false);
        }
        // A new Board each time, so nothing carries over from an earlier run.
        levelState = new Board();
        levelState.loadLevel(level);
        // refreshBoard has already cleared boardGroup, so this fills an empty slot row.
        buildItemBar();
        playBoard = new ScissorGroup();
        // playBoard goes directly after targetBg in contentGroup, so it draws above the panel and
        // below HUD actors added later.
        contentGroup.addActorAfter(targetBg, playBoard);
        gameBoard = new BoardGroup(levelState);
        playBoard.addActor(gameBoard);
        gameBoard.buildBoard();
        // Each board callback goes to one handler here. The handler, not the callback's name,
        // decides the goal: onOwlCollect feeds blocker2, onCarrotCollect blocker3, onLionCollect
        // blocker4 and onSheepCollect the big locker.
        GameListener.ActorListener boardListener = new GameListener.ActorListener() {
            @Override
            public void onPyramidBuilt(Actor pyramidActor) {
                LevelScreen.this.onBigPyramidHit(pyramidActor);
            }

            @Override
            public void onRefreshFailed() {
                LevelScreen.this.scheduleGameOver();
            }

            @Override
            public void onScore(int screenX, int screenY, int points) {
                LevelScreen.this.addScore(screenX, screenY, points);
            }

            @Override
            public void onOnionBroken(Actor onionActor) {
                LevelScreen.this.onOnionHit(onionActor);
            }

            @Override
            public void onToxicBreak(Actor blockerActor) {
                LevelScreen.this.onSpecialBlockerHit(blockerActor);
            }

            @Override
            public Cell2.SpecialItem pickSpecialItem() {
                // Using a booster ends the tutorial overlay. The selection stays armed until
                // clearSpecialItem spends it.
                clearBoosterOverlay();
                CoinCounter booster = selectedBooster;
                if (booster == null) {
                    return Cell2.SpecialItem.None;
                }
                if (booster == hammerBooster) {
                    return Cell2.SpecialItem.Hammer;
                }
                if (booster == thunderBooster) {
                    // Thunder maps to ThunderH.
                    return Cell2.SpecialItem.ThunderH;
                }
                if (booster == boomBooster) {
                    return Cell2.SpecialItem.Boom;
                }
                return Cell2.SpecialItem.None;
            }

            @Override
            public void onObstaclesCleared() {
                LevelScreen.this.onGoalReached();
            }

            @Override
            public void onOverlayBroken(CellOverlay cellActor) {
                LevelScreen.this.onCellTypeHit(cellActor);
            }

            @Override
            public void onChainBroken(Actor chainActor) {
                LevelScreen.this.onChainHit(chainActor);
            }

            @Override
            public void collectJewel(Actor jewelActor, Cell2.CellType jewelType, boolean special) {
                LevelScreen.this.onJewelHit(jewelActor, jewelType, special);
            }

            @Override
            public void onKeyCollected(Actor keyActor) {
                LevelScreen.this.onKeyHit(keyActor);
            }

            @Override
            public void onEggCollect(Actor boxActor) {
                LevelScreen.this.onBoxHit(boxActor);
            }

            @Override
            public void onBoatCollected(Actor rockActor) {
                LevelScreen.this.onRockHit(rockActor);
            }

            @Override
            public void onMonster2Hit(Actor monsterActor) {
                LevelScreen.this.onMonster2Hit(monsterActor);
            }

            // The board's lockInput callback ends the turn sequence: onOutOfMoves shows the win or
            // the extra-move dialog.
            @Override
            public void lockInput() {
                LevelScreen.this.onOutOfMoves();
            }

            @Override
            public void onCageFruit(Actor lockerActor) {
                LevelScreen.this.onSLockerHit(lockerActor);
            }

            @Override
            public void onSuperChainFinal(Actor chainActor) {
                LevelScreen.this.onSuperChainHit(chainActor);
            }

            @Override
            public void onMonsterHit(Actor monsterActor) {
                LevelScreen.this.onMonster1Hit(monsterActor);
            }

            @Override
            public void onOwlCollect(Actor blockerActor) {
                LevelScreen.this.onBlocker2Hit(blockerActor);
            }

            // onCellsRevealed and reshuffle go to the empty hooks onBoardIdle and onBoardReady.
            @Override
            public void onCellsRevealed() {
                LevelScreen.this.onBoardIdle();
            }

            @Override
            public void onBlockerBroken(Actor blockerActor) {
                LevelScreen.this.onBlocker1Hit(blockerActor);
            }

            @Override
            public void onPower2(Actor powerActor) {
                LevelScreen.this.onPower2Hit(powerActor);
            }

            // Runs the callback once per remaining move, plus one more, while a bird shows below
            // the moves label. With 3 moves the calls come at 0.5, 0.77, 1.04 and 1.31 s, then the
            // bird fades after another 0.67 s.
            @Override
            public void animateRemainingMoves(int moves, final GameListener.Callback callback) {
                ParallelAction chain = new SequenceAction(Actions.delay(0.5f));
                // The loop runs moves + 1 times, so even 0 moves gives one callback.
                for (int k = 0; k <= moves; k++) {
                    chain.addAction(Actions.run(new Runnable() {
                        public void run() {
                            if (callback != null) callback.run();
                        }
                    }));
                    chain.addAction(Actions.delay(0.27f));
                }
                Vector2 startLoc = movesLabel.localToStageCoordinates(new Vector2(0.0f, 0.0f));
                final SpineActor birdActor = new SpineActor("bird",
                        Assets.loadAtlas("spine/bird.atlas"), 0.13f);
                birdActor.setPosition(startLoc.x - birdActor.getWidth() / 2.0f, startLoc.y - 100.0f);
                birdActor.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                effectsGroup.addActor(birdActor);
                birdActor.addAction(Actions.sequence(
                        Actions.alpha(1.0f, 0.5f),
                        Actions.run(new Runnable() {
                            public void run() {
                                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BirdAutoMoveAppear);
                            }
                        })));
                final ParticleEffectActor magicFx = new ParticleEffectActor("effects/bird_magic.xml", Assets.getEffectAtlas());
                magicFx.setPosition(birdActor.getX() + birdActor.getWidth() / 2.0f, birdActor.getY() + birdActor.getHeight() / 2.0f);
                // The magic effect goes right after the bird in effectsGroup, so it draws on top
                // of it.
                effectsGroup.addActorAfter(birdActor, magicFx);
                chain.addAction(Actions.delay(0.4f));
                chain.addAction(Actions.run(
                        new Runnable() {
                            public void run() {
                                birdActor.addAction(Actions.sequence(Actions.alpha(0.0f, 0.5f)));
                                magicFx.remove();
                            }
                        }));
                // The chain runs on the screen itself, not on contentGroup, so resetting
                // contentGroup's actions does not cancel it.
                LevelScreen.this.addAction(chain);
            }

            @Override
            public void onMoveMade(boolean valid) {
                LevelScreen.this.onMoveMade(valid);
            }

            @Override
            public void onGeckoCatch(Actor geckoActor) {
                LevelScreen.this.onGeckoHit(geckoActor);
            }

            @Override
            public void onFishCaught(Actor aquaActor) {
                LevelScreen.this.onAquaHit(aquaActor);
            }

            @Override
            public void onTrayFruit(Actor lockActor) {
                LevelScreen.this.onLockerHit(lockActor);
            }

            @Override
            public void onSheepCollect(Actor lockerActor) {
                LevelScreen.this.onBigLockerHit(lockerActor);
            }

            @Override
            public void onSkeletonCollect(Actor skeletonActor) {
                LevelScreen.this.onSkeletonHit(skeletonActor);
            }

            @Override
            public void onTurnEnded() {
                LevelScreen.this.onMoveFinished();
            }

            @Override
            public void onAntKilled(Actor spiderActor) {
                LevelScreen.this.onSpiderHit(spiderActor);
            }

            @Override
            public void onTomatoCollected(Actor candleActor) {
                LevelScreen.this.onCandleHit(candleActor);
            }

            @Override
            public void onToxicSpawn() {
                LevelScreen.this.onSpecialBlockerAdded();
            }

            @Override
            public void onPower4(Actor powerActor) {
                LevelScreen.this.onPower4Hit(powerActor);
            }

            @Override
            public void onPower3(Actor powerActor) {
                LevelScreen.this.onPower3Hit(powerActor);
            }

            @Override
            public void onPower(Actor powerActor) {
                LevelScreen.this.onPowerHit(powerActor);
            }

            // Spends one use of the selected booster, the tutorial's lent one first, and clears the
            // selection. Boosters with no GamePrefs key are left unchanged.
            @Override
            public void clearSpecialItem() {
                // The stored count is lowered and flushed before refreshBoosters reads it back for
                // the label.
                String key = boosterNameOf(selectedBooster);
                if (key != null) {
                    if (selectedBooster == hammerBooster && hammerBonus > 0) hammerBonus--;
                    else if (selectedBooster == boomBooster && boomBonus > 0) boomBonus--;
                    else GamePrefs.putInt(key, GamePrefs.getInt(key) - 1);
                    GamePrefs.flushPrefs();
                    selectedBooster.stopPulse();
                    selectedBooster = null;
                    refreshBoosters();
                }
            }

            @Override
            public void onLevelFinished() {
                // advanceStage chooses between cell effects, the next stage and the end of the
                // level.
                LevelScreen.this.advanceStage();
            }

            @Override
            public void animateActor(Actor scoreActor, GameListener.Callback callback) {
                // The board's move-bonus steps fly a point from the moves label to each cell.
                LevelScreen.this.flyPointTo(scoreActor, callback);
            }

            @Override
            public void addEffect(Actor effectActor) {
                // The board's effects are added to the stage-level layer, so they draw over the
                // HUD.
                effectsGroup.addActor(effectActor);
            }

            @Override
            public void onMummyKilled(Actor flipActor) {
                // Further callback-to-goal pairs: onMummyKilled feeds blocker_flip_o, onAntKilled
                // spider, onTomatoCollected candle, onBoatCollected rock, onEggCollect Box and
                // onFishCaught aqua.
                LevelScreen.this.onFlipHit(flipActor);
            }

            @Override
            public void onMonster2x2Hit(Actor monsterActor) {
                LevelScreen.this.onMonster3Hit(monsterActor);
            }

            @Override
            public void reshuffle() {
                LevelScreen.this.onBoardReady();
            }

            @Override
            public void onCarrotCollect(Actor blockerActor) {
                LevelScreen.this.onBlocker3Hit(blockerActor);
            }

            @Override
            public void onLockerFruit(Actor lockerActor) {
                LevelScreen.this.onSLockerHitAlt(lockerActor);
            }

            @Override
            public void onLionCollect(Actor blockerActor) {
                LevelScreen.this.onBlocker4Hit(blockerActor);
            }
        };
        gameBoard.setBoardListener(boardListener);
        // The window is viewSize cells of 70 plus 4. A 9-cell view gives 634 wide and 644 high,
        // and each side shrinks by 2 when the board is larger than the view on that axis.
        float screenWidth = levelState.viewSize * 70.0f + 4;
        float screenHeight = screenWidth + 10.0f;
        Board gs = levelState;
        if (gs.rows > gs.viewSize) screenHeight -= 2.0f;
        if (gs.columns > gs.viewSize) screenWidth -= 2.0f;
        playBoard.setPosition(3.0f, boardY + 76.0f);
        playBoard.setSize(screenWidth, screenHeight);
        // The view opens on the last entry of spawnPoints.
        levelState.stageIndex = levelState.spawnPoints.size() - 1;
        Cell lastPos = levelState.spawnPoints.get(levelState.stageIndex);
        levelState.viewColumn = lastPos.col;
        levelState.viewRow = lastPos.row;
        // gameBoard is moved so the view cell lands in the window. With 12 rows, a view of 9 and
        // viewRow 0, rowOffset is 2 - 3 * 70 = -208, which puts the three bottom rows below the
        // window and shows the top nine.
        float colOffset = 2.0f - levelState.viewColumn * 70.0f;
        if (levelState.viewColumn != 0) colOffset -= 2.0f;
        float rowOffset = 2.0f - (levelState.rows - levelState.viewSize - levelState.viewRow) * 70.0f;
        // A board offset by whole cells is moved by half a cell per unit, and a vertical offset or
        // a trimmed board rises another 6.5.
        if (levelState.horizontalOffset != 0 || levelState.verticalOffset != 0 || levelState.trimmed) {
            colOffset += levelState.horizontalOffset * 70.0f / 2.0f;
            rowOffset -= levelState.verticalOffset * 70.0f / 2.0f;
            if (levelState.verticalOffset != 0 || levelState.trimmed) {
                rowOffset += 6.5;
            }
        }
        gameBoard.setPosition(colOffset, rowOffset);
        // Power and power2 goals get fall arrows in a group at the board's stage position, inside
        // effectsGroup.
        if (levelState.level.currentMission().collectPower > 0 || levelState.level.currentMission().collectPower2 > 0) {
            Vector2 fxBase = contentGroup.localToStageCoordinates(new Vector2(playBoard.getX() + gameBoard.getX(),
                    playBoard.getY() + gameBoard.getY()));
            Group fxGroup = new Group();
            fxGroup.setPosition(fxBase.x, fxBase.y);
            effectsGroup.addActor(fxGroup);
            gameBoard.addFallArrows(fxGroup);
        }
        // Moves the booster bar and pause button above the board just inserted into contentGroup.
        boosterGroup.toFront();
        pauseButton.toFront();
        // resetLevelState left state at Wait, so the mission dialog opens here.
        showMissionDialog();
        // From level 3 on a free-booster button is rolled: 1 bomb, 2 collect_fruit, 3 thunder, the
        // same mapping showBoostIntro uses. It starts at x -200 until restartLevel slides it in.
        if (level.levelId >= 3) {
            // rewardBtnKey holds the texture key for the button; RewardAdAction gets the roll
            // itself.
            int freeRoll = MathUtils.random(1, 3);
            switch (freeRoll) {
                case 1:
                    rewardBtnKey = "bomb";
                    break;
                case 2:
                    rewardBtnKey = "collect_fruit";
                    break;
                case 3:
                    rewardBtnKey = "thunder";
                    break;
            }
            boosterHint = UiFactory.createVideoButton(rewardBtnKey);
            boosterHint.setPosition(-200.0f, 0.0f);
            effectsGroup.addActor(boosterHint);
            boosterHint.addSpinListener(Actions.run(new RewardAdAction(this, freeRoll)));
        } else {
            // Below level 3, a button left from an earlier level is removed and the field cleared,
            // so restartLevel and onMoveMade skip it.
            if ((boosterHint != null) && boosterHint.hasParent()) boosterHint.remove();
            boosterHint = null;
        }
        // The one_booster_free flag is written false and flushed on every level start.
        GamePrefs.putBoolean("one_booster_free", false);
        GamePrefs.flushPrefs();
    }

    protected void onBoxHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        // A box without a matching goal is removed rather than flown.
        if (mission.clearBox == 0) {
            hitActor.remove();
            return;
        }
        mission.clearBoxDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "Box",
                levelState.mission.clearBox - levelState.mission.clearBoxDone, false);
    }

    /**
     * Sets every per-run value back to its start; startLevel calls it before refreshBoard, which
     * prints movesLeft.
     */
    protected void resetLevelState() {
        timedLevel = false;
        timerRunning = false;
        Level current = this.level;
        int time = current.time;
        double startTime = time;
        timeTotal = startTime;
        timeLeft = startTime;
        timeShown = startTime;
        if (time > 0) {
            timedLevel = true;
        }
        // bonusMoves counts valid moves made in this run, so each run starts it at zero.
        current.bonusMoves = 0;
        goalShown = false;
        stageChecked = false;
        movesAnimating = false;
        movesMode = false;
        int moves = current.moves;
        movesStart = moves;
        movesLeft = moves;
        if (moves > 0) {
            movesMode = true;
        }
        score = 0;
        displayedScore = 0;
        // Emptying the layers removes the hand, tip bubble, skip button, flying items and fall
        // arrows of the last run.
        effectsGroup.clear();
        topEffectsGroup.clear();
        if (skipBtn != null && skipBtn.hasParent()) {
            skipBtn.remove();
        }
        // Cancels delayed steps queued on contentGroup, such as a pending game over or win dialog.
        contentGroup.clearActions();
        starsReached = 0;
        bonusCounter = 0;
        needsRefresh = false;
        state = ScreenState.Wait;
    }

    /**
     * There is no goal check; every candle hit raises candleDone.
     */
    protected void onCandleHit(Actor hitActor) {
        levelState.mission.candleDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "candle",
                levelState.mission.candle - levelState.mission.candleDone, false);
    }

    /**
     * Removes the last run's board and pause dialog, resets the HUD for level, and prints moves or
     * time; startLevel builds the new board and slots after it.
     */
    protected void refreshBoard() {
        if (hintLabel != null && hintLabel.hasParent()) {
            hintLabel.remove();
        }
        if (gameBoard != null) {
            gameBoard.remove();
        }
        if (playBoard != null) {
            playBoard.remove();
        }
        contentGroup.clearActions();
        refreshTimeLabel();
        levelLabel.setText(Integer.toString(level.levelId));
        if (blurImage != null) {
            blurImage.remove();
            blurImage = null;
        }
        if (extraOverlay != null) {
            extraOverlay.remove();
            extraOverlay = null;
        }
        star1.changeTexture(Assets.getPlayAtlas().findRegion("start1_grey"));
        star2.changeTexture(Assets.getPlayAtlas().findRegion("start1_grey"));
        star3.changeTexture(Assets.getPlayAtlas().findRegion("start1_grey"));
        // Stars and the bar share this scale, so the third star sits at about 91 percent of the
        // bar rather than at its end.
        float maxScore = level.star3Score * 1.1f;
        // Each star goes to its threshold along the bar, 12 to the left. With a 200-wide bar,
        // star3Score 10000 and star1Score 3000, the offset is 200 * 3000 / 11000 - 12 = 42.5.
        star1.setX(scoreBar.getX() + scoreBar.getWidth() * level.star1Score / maxScore - 12.0f);
        star2.setX(scoreBar.getX() + scoreBar.getWidth() * level.star2Score / maxScore - 12.0f);
        star3.setX(scoreBar.getX() + scoreBar.getWidth() * level.star3Score / maxScore - 12.0f);
        scoreBar.setPercent(0.0f);
        // Removes the slot icons and count labels of the last run before buildItemBar adds new
        // ones.
        boardGroup.clear();
        if (level.time == 0) {
            movesLabel.setText("" + movesLeft);
        } else {
            movesLabel.setText("" + (int) Math.floor(timeLeft));
        }
        refreshBoosters();
    }

    /**
     * Cell type hits count in collectTargetCount, and only the child tagged CELL_TYPE_TAG flies to
     * the slot.
     */
    protected void onCellTypeHit(CellOverlay cellActor) {
        Level.Mission mission = levelState.mission;
        if (mission.cellType == 0) return;
        mission.collectTargetCount++;
        Actor cellIcon = cellActor.findByTag("CELL_TYPE_TAG");
        moveToBoard(cellIcon, null);
        updateItemCount(cellIcon, "cell_type1",
                levelState.mission.cellType - levelState.mission.collectTargetCount, false);
    }

    protected void onChainHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.clearChain == 0) return;
        // chain1 hits count in superChainCount, a different field from the superChainDone used by
        // the super_chain slot.
        mission.superChainCount++;
        Actor nodeActor = createItemWithCount(hitActor, "chain1", false);
        moveToBoard(hitActor, nodeActor);
        updateItemCount(nodeActor, "chain1",
                levelState.mission.clearChain - levelState.mission.superChainCount, false);
    }

    /**
     * A third board callback that feeds the sLocker goal.
     */
    public void onLockerHit(Actor hitActor) {
        onSLockerHit(hitActor);
    }

    /**
     * Tutorial overlay for a booster button with a tip bubble and the hand hint. Only called on
     * levels 13 and 18, where boosterHint exists since it is built from level 3 on.
     */
    public void addBoosterOverlay(CoinCounter booster, String hintText, Cell targetPos) {
        (blurImage = new RegionActor(Assets.getDialogAtlas().findRegion("blur"))).setSize(boosterGroup.getWidth(), boosterGroup.getHeight());
        // The blur covers the booster bar, and the chosen button is brought in front of it, so it
        // stays lit. The free-booster button is hidden during the tutorial.
        boosterGroup.addActor(blurImage);
        boosterHint.setVisible(false);
        tutorialBooster = booster;
        if (booster != null) {
            booster.toFront();
            // An older tip bubble is removed at once before the new one slides in.
            if (boosterTip != null && boosterTip.hasParent()) {
                boosterTip.remove();
            }
            (boosterTip = new FreeCoinDialog(hintText, 77.0f, 100.0f)).animateIn();
            boosterTip.setCloseListener(new GameListener.Callback() {
                @Override
                public void run() {
                    if (boosterTip != null && boosterTip.hasParent()) {
                        boosterTip.clearActions();
                        boosterTip.addAction(Actions.sequence(Actions.moveBy(-500.0f, 0.0f, 0.3f), Actions.run(new Runnable() {
                            public void run() {
                                boosterTip.remove();
                                boosterTip = null;
                            }
                        })));
                    }
                }
            });
            effectsGroup.addActor(boosterTip);
        }
        showHand(booster, targetPos);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Nothing below runs until the inherited released flag is true.
        if (released) {
            BitmapLabel label = scoreLabel;
            if (label != null) {
                int shown = displayedScore;
                int target = score;
                // the shown score counts up towards the real one
                if (shown < target) {
                    // Each frame the label moves 5 percent of the gap, at least 5, and never past
                    // the score. From 0 to 1000 the first step is 50; a gap of 60 gives 3, which
                    // is raised to 5.
                    int step = (int) ((target - shown) * 0.05);
                    if (step < 5) {
                        step = 5;
                    }
                    if (shown + step <= target) {
                        displayedScore = shown + step;
                    } else {
                        displayedScore = target;
                    }
                }
                label.setText("" + displayedScore);
                // The bar fills against 1.1 times the third star score, the same scale
                // refreshBoard uses to place the stars.
                scoreBar.applyPercent(displayedScore * 100.0f / (this.level.star3Score * 1.1f));
                // Outside Wait, with a dialog open or a bonus running, the clock stands still.
                if (timerRunning && timedLevel && state == ScreenState.Wait) {
                    double left = timeLeft - delta;
                    timeLeft = left;
                    if (left <= 0.0) {
                        timerRunning = false;
                        timeShown = 0.0;
                        onTimeUp();
                        // At zero input stops; whatever follows is up to onTimeUp.
                        gameBoard.stopUserInput();
                    } else {
                        // timeShown moves towards timeLeft by GameConfig.rowCount per second and
                        // snaps to it once within one step.
                        double shownTime = timeShown;
                        // GameConfig.rowCount serves as the count speed here, in seconds per
                        // second.
                        int speed = GameConfig.rowCount;
                        if (speed * delta + shownTime < left) {
                            timeShown = shownTime + delta * speed;
                        } else if (shownTime - speed * delta > left) {
                            timeShown = shownTime - delta * speed;
                        } else {
                            timeShown = left;
                        }
                    }
                    refreshTimeLabel();
                }
                // Only one star is lit per frame; each return leaves the next star for a later
                // frame, so the effects do not start together.
                int current = displayedScore;
                if (current >= level.star1Score && starsReached == 0) {
                    starsReached = starsReached + 1;
                    showStarEffect(star1);
                    return;
                }
                if (current >= level.star2Score && starsReached == 1) {
                    starsReached = starsReached + 1;
                    showStarEffect(star2);
                    return;
                }
                if (current >= level.star3Score && starsReached == 2) {
                    starsReached = starsReached + 1;
                    showStarEffect(star3);
                }
            }
        }
    }

    protected void onPowerHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.collectPower == 0) {
            hitActor.remove();
            return;
        }
        // The sound plays after the slot update.
        mission.collectPowerDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "power",
                levelState.mission.collectPower - levelState.mission.collectPowerDone, false);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigCollect);
    }

    /**
     * Opens the buy dialog for a booster with no uses left. An older buy dialog is dropped first,
     * and the screen stays in BuyBooster until the dialog closes.
     */
    public void showBoosterBuy(String boosterKey, String displayName, CoinCounter booster) {
        stateBeforeDlg = state;
        state = ScreenState.BuyBooster;
        BaseDialog oldDlg = boosterDlg;
        if (oldDlg != null) {
            oldDlg.remove();
            boosterDlg = null;
        }
        (boosterDlg = new BuyBoosterDialog(boosterKey, displayName,
                new BoosterPurchaseListener(this, booster, displayName))).setCloseCallback(new GameListener.Callback() {
            @Override
            public void run() {
                // Boosters are read again on close, so a purchase shows on the button.
                refreshBoosters();
                boosterDlg = null;
                state = stateBeforeDlg;
            }
        });
        addActor(boosterDlg);
    }

    protected void onPower2Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.collectPower2 == 0) {
            hitActor.remove();
            return;
        }
        mission.collectPower2Done++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "power2",
                levelState.mission.collectPower2 - levelState.mission.collectPower2Done, false);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GoatSaying);
    }

    protected void onPower3Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.collectPower3 == 0) {
            hitActor.remove();
            return;
        }
        mission.collectPower3Done++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "power3",
                levelState.mission.collectPower3 - levelState.mission.collectPower3Done, false);
    }

    /**
     * Stops the timer and opens the game over dialog. The GameOver state keeps pause and the
     * mission dialog closed.
     */
    protected void showGameOver() {
        state = ScreenState.GameOver;
        timerRunning = false;
        (gameOverDlg = new GameOverDlg(this)).setCloseCallback(new GameListener.Callback() {
            @Override
            public void run() {
                gameOverDlg = null;
            }
        });
        addActor(gameOverDlg);
        SoundManager.getInstance().updateMusic(SoundManager.Scene.Play, false);
    }

    protected void onPower4Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.collectPower4 == 0) {
            hitActor.remove();
            return;
        }
        mission.collectPower4Done++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "power4",
                levelState.mission.collectPower4 - levelState.mission.collectPower4Done, false);
    }

    /**
     * Opens only from Wait. When it closes, one sound is played for the mission's main goal in
     * this order: rock, power2, power, and, when there is no power3 or power4 goal, monster3, flip
     * or special blocker.
     */
    public void showMissionDialog() {
        if (state == ScreenState.Wait) {
            state = ScreenState.Mission;
            (missionDlg = new MissionDialog(this)).setCloseCallback(new GameListener.Callback() {
                @Override
                public void run() {
                    missionDlg = null;
                    if (level.currentMission().collectRock > 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BoatRockAppear);
                    } else if (level.currentMission().collectPower2 > 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GoatSaying);
                    } else if (level.currentMission().collectPower > 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigSaying);
                    } else if (level.currentMission().collectPower3 <= 0 && level.currentMission().collectPower4 <= 0) {
                        if (level.currentMission().killMonster3 > 0) {
                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.SnailSaying);
                        } else if (level.currentMission().clearFlip > 0) {
                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.KillMummy);
                        } else if (level.currentMission().clearBlockerSpecial > 0) {
                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ToxicStretch);
                        }
                    }
                }
            });
            addActor(missionDlg);
        }
    }

    public void onFlipHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.clearFlip == 0) {
            hitActor.remove();
            return;
        }
        mission.clearFlipDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "blocker_flip_o",
                levelState.mission.clearFlip - levelState.mission.clearFlipDone, false);
    }

    /**
     * Opens only from Wait, so back, hide and pause events during a dialog or the bonus do
     * nothing.
     */
    public void showPause() {
        if (state == ScreenState.Wait) {
            SoundManager.getInstance().updateMusic(SoundManager.Scene.Play, false);
            (hintLabel = new PauseDialog(this)).setCloseCallback(new GameListener.Callback() {
                @Override
                public void run() {
                    hintLabel = null;
                }
            });
            addActor(hintLabel);
            state = ScreenState.Pause;
        }
    }

    protected void onGeckoHit(Actor hitActor) {
        levelState.mission.geckoDone++;
        moveToBoard(hitActor, null);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GeckoSaying);
        updateItemCount(hitActor, "gecko",
                levelState.mission.gecko - levelState.mission.geckoDone, false);
    }

    /**
     * The check at the top makes a second call while the win dialog is open do nothing.
     */
    protected void showWinDialog() {
        ScreenState current = state;
        ScreenState winState = ScreenState.WinDlg;
        if (current == winState) {
            return;
        }
        state = winState;
        timerRunning = false;
        (winDlg = new WinDialog(this)).setCloseCallback(new GameListener.Callback() {
            @Override
            public void run() {
                winDlg = null;
            }
        });
        addActor(winDlg);
        SoundManager.getInstance().updateMusic(SoundManager.Scene.Play, false);
    }

    public void onKeyHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        // Like the monster and aqua handlers, hits past the goal are ignored.
        int done = mission.findKeyDone;
        if (done < mission.findKey) {
            done++;
            mission.findKeyDone = done;
            moveToBoard(hitActor, null);
            updateItemCount(hitActor, "blocker_key",
                    levelState.mission.findKey - levelState.mission.findKeyDone, false);
        }
    }

    /**
     * Called when the board ends a stage or the level. Boards with several spawn points run cell
     * effects on the first call, and once the goal is shown the board scrolls to the next spawn
     * point. Without a shown goal the end-of-stage flow goes on in playNextBonus.
     */
    protected void advanceStage() {
        if (!stageChecked) {
            stageChecked = true;
            if (levelState.spawnPoints.size() > 1) {
                gameBoard.playCellEffects();
                return;
            }
        }
        if (goalShown) {
            Board board = levelState;
            // The stage index moves one on before the next spawn point is read.
            int nextIndex = ++board.stageIndex;
            Cell nextPos = board.spawnPoints.get(nextIndex);
            int col = nextPos.col;
            // Same offset as in startLevel. Column 3 gives 2 - 210 - 2 = -210.
            float targetX = 2.0f - col * 70.0f;
            int rows = board.rows;
            int viewSize = board.viewSize;
            int row = nextPos.row;
            float targetY = 2.0f - (rows - viewSize - row) * 70.0f;
            if (col != 0) {
                targetX -= 2.0f;
            }
            int offsetCols = board.horizontalOffset;
            float moveX = offsetCols != 0 ? targetX + offsetCols * 70.0f / 2.0f : targetX;
            // A spawn point on row 0 of a board taller than the view moves 2 lower, matching the 2
            // trimmed from the window's height.
            float moveY = row == 0 && rows > viewSize ? targetY - 2.0f : targetY;
            gameBoard.addAction(Actions.sequence(Actions.moveTo(moveX, moveY, 1.5f), Actions.run(new Runnable() {
                public void run() {
                    Board current = levelState;
                    current.viewRow = current.spawnPoints.get(current.stageIndex).row;
                    current.viewColumn = current.spawnPoints.get(current.stageIndex).col;
                    // After the 1.5 s scroll the view follows the new spawn point, the board
                    // starts checking again and both flags reset for the next stage.
                    gameBoard.startCheck();
                    stageChecked = false;
                    goalShown = false;
                }
            })));
            return;
        }
        playNextBonus();
    }

    /**
     * Capped: hits after killMonster is reached are ignored.
     */
    public void onMonster1Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        int done = mission.killMonsterDone;
        if (done < mission.killMonster) {
            done++;
            mission.killMonsterDone = done;
            moveToBoard(hitActor, null);
            updateItemCount(hitActor, "monster1",
                    levelState.mission.killMonster - levelState.mission.killMonsterDone, false);
        }
    }

    public void onMonster2Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        int done = mission.killMonster2Done;
        if (done < mission.killMonster2) {
            done++;
            mission.killMonster2Done = done;
            moveToBoard(hitActor, null);
            updateItemCount(hitActor, "monster2",
                    levelState.mission.killMonster2 - levelState.mission.killMonster2Done, false);
        }
    }

    public void onMonster3Hit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        int done = mission.killMonster3Done;
        if (done < mission.killMonster3) {
            done++;
            mission.killMonster3Done = done;
            moveToBoard(hitActor, null);
            updateItemCount(hitActor, "monster3",
                    levelState.mission.killMonster3 - levelState.mission.killMonster3Done, false);
        }
    }

    /**
     * Hook for the board's onCellsRevealed.
     */
    public void onBoardIdle() {
    }

    protected void onOnionHit(Actor hitActor) {
        // No goal check; every onion hit counts.
        levelState.mission.onionDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "onion",
                levelState.mission.onion - levelState.mission.onionDone, false);
    }

    public void onRockHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.collectRock == 0) {
            hitActor.remove();
            return;
        }
        mission.collectRockDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "rock",
                levelState.mission.collectRock - levelState.mission.collectRockDone, false);
    }

    /**
     * Three board callbacks reach this handler, and it has no goal check.
     */
    public void onSLockerHit(Actor hitActor) {
        levelState.mission.collectSLockerDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "sLocker",
                levelState.mission.collectSLocker - levelState.mission.collectSLockerDone, false);
    }

    public void onSpiderHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.clearSpider == 0) return;
        mission.clearSpiderDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "spider",
                levelState.mission.clearSpider - levelState.mission.clearSpiderDone, false);
    }

    public void onSuperChainHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        int goal = mission.superChain;
        if (goal == 0) {
            return;
        }
        // No actor flies; the slot number drops at once. With a goal of 4 and one done, the second
        // hit leaves 2.
        updateItemCount(null, "super_chain", goal - ++mission.superChainDone, false);
    }

    /**
     * Counts a collected jewel towards its target. Hits on types that are not targets, or on
     * targets already met, are ignored.
     */
    protected void onJewelHit(Actor jewelActor, Cell2.CellType jewelType, boolean special) {
        Level.Mission mission = levelState.mission;
        if (!mission.hasCollectTarget) {
            return;
        }
        int indexOf = mission.collectTypes.indexOf(jewelType);
        if (indexOf < 0) {
            return;
        }
        if (levelState.mission.collectTargetCounts.get(indexOf).intValue() < levelState.mission.collectTargets.get(indexOf).intValue()) {
            // A special jewel counts as two.
            if (special) {
                ArrayList<Integer> collected = levelState.mission.collectTargetCounts;
                collected.set(indexOf, collected.get(indexOf).intValue() + 2);
            } else {
                ArrayList<Integer> collected = levelState.mission.collectTargetCounts;
                collected.set(indexOf, collected.get(indexOf).intValue() + 1);
            }
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetJewelMission);
            // The count is clamped to the target: target 10, count 9 and a special hit gives 11,
            // which is stored as 10, so the slot shows 0.
            if (levelState.mission.collectTargetCounts.get(indexOf).intValue() >= levelState.mission.collectTargets.get(indexOf).intValue()) {
                Level.Mission goals = levelState.mission;
                goals.collectTargetCounts.set(indexOf, goals.collectTargets.get(indexOf).intValue());
            }
            Actor jewelIcon = createItemWithCount(jewelActor, jewelType.toString(), false);
            moveToBoard(jewelActor, jewelIcon);
            // The flying icon starts at 1.2 times size.
            jewelIcon.setScale(1.2f);
            updateItemCount(jewelIcon, jewelType.toString(),
                    levelState.mission.collectTargets.get(indexOf).intValue() - levelState.mission.collectTargetCounts.get(indexOf).intValue(),
                    special);
        }
    }

    public void onMoveFinished() {
        // The warning shows once the count equals 5, which can happen again after extra moves.
        if (movesLeft == 5) {
            showFiveMoveAlert();
        }
    }

    /**
     * Back to Wait so the timer and input go on, with booster counts read again and music resumed.
     */
    public void resumeLevel() {
        state = ScreenState.Wait;
        refreshBoosters();
        SoundManager.getInstance().updateMusic(SoundManager.Scene.Play, true);
    }

    /**
     * clearBlockerSpecial holds the number still to clear, not a goal, so the value passed on is the
     * new remainder.
     */
    public void onSpecialBlockerHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        int remaining = mission.clearBlockerSpecial;
        if (remaining == 0) {
            return;
        }
        remaining--;
        mission.clearBlockerSpecial = remaining;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "blocker_special", levelState.mission.clearBlockerSpecial, false);
    }

    /**
     * Runs for every move the board reports. Move levels count it down, and timed levels start
     * their clock on the first valid one.
     */
    protected void onMoveMade(boolean valid) {
        if (boosterHint != null) {
            boosterHint.clearActions();
            boosterHint.setScale(1.0f);
        }
        if (movesMode) {
            // Every reported move lowers movesLeft, but only a valid one counts in bonusMoves and
            // can stop input at zero.
            int left = --movesLeft;
            if (valid) {
                level.bonusMoves++;
                if (left == 0) {
                    gameBoard.stopUserInput();
                }
            }
        } else if (timedLevel && !timerRunning && valid) {
            timerRunning = true;
            onTimerStart();
        }
        if (movesMode) {
            // The label's parent is the moves Container with transform on, so its scale pop shows.
            movesLabel.setText("" + movesLeft);
            movesLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.scaleTo(1.0f, 1.0f)));
        }
    }

    public void onSkeletonHit(Actor hitActor) {
        Level.Mission mission = levelState.mission;
        if (mission.skeleton == 0) {
            hitActor.remove();
            return;
        }
        mission.skeletonDone++;
        moveToBoard(hitActor, null);
        updateItemCount(hitActor, "skeleton_blood",
                levelState.mission.skeleton - levelState.mission.skeletonDone, false);
    }

    /**
     * Hook run when the player gives up in the extra-move dialog, before the game over is queued.
     */
    protected void onExtraMoveDeclined() {
    }

    /**
     * Builds the booster bar, 640 by 87, just above the bottom margin, with hammer, boom and
     * thunder buttons; each click goes to onBoosterClicked.
     */
    protected void createBoosterBar() {
        (boosterGroup = new Group()).setSize(640.0f, 87.0f);
        boosterGroup.setPosition(0.0f, topMargin + 3.0f);
        (hammerBooster = addBoosterButton(175.0f, -3.0f, "collect_fruit")).addSpinListener(Actions.run(new Runnable() {
            public void run() {
                onBoosterClicked(hammerBooster);
            }
        }));
        (boomBooster = addBoosterButton(289.0f, -3.0f, "bomb")).addSpinListener(Actions.run(new Runnable() {
            public void run() {
                onBoosterClicked(boomBooster);
            }
        }));
        (thunderBooster = addBoosterButton(403.0f, -3.0f, "thunder")).addSpinListener(Actions.run(new Runnable() {
            public void run() {
                onBoosterClicked(thunderBooster);
            }
        }));
        contentGroup.addActor(boosterGroup);
    }

    protected void onLevelWon() {
    }

    /**
     * Lays out the HUD inside contentGroup from screen height, with most parts placed relative to
     * the target panel; createBoosterBar runs last.
     */
    protected void buildHud() {
        // boardY is 20 plus half the height over 1066, at most 40. A 1100 high screen gives 37, a
        // 1280 one 40, and a 1000 one gives -13.
        float extraSpace = (getHeight() - 1066.0f) / 2.0f;
        boardY = 20.0f;
        if (extraSpace > 20.0f) {
            boardY = 20.0f + 20.0f;
        } else {
            boardY = 20.0f + extraSpace;
        }
        Actor boardBg = new RegionActor(Assets.loadBackground("backgrounds/board.png"));
        boardBg.setPosition((640.0f - boardBg.getWidth()) / 2.0f, boardY + 66.0f);
        contentGroup.addActor(boardBg);
        RegionActor targetPanel = new RegionActor(Assets.getPlayAtlas().findRegion("target_bg"));
        targetBg = targetPanel;
        targetPanel.setPosition(640.0f - targetPanel.getWidth() + 12.0f, boardY + 685.0f + targetOffsetY);
        Touchable disabled = Touchable.disabled;
        targetBg.setTouchable(disabled);
        contentGroup.addActor(targetBg);
        (boardGroup = new Group()).setPosition(targetBg.getX() + 63.0f, targetBg.getY() + 89.0f);
        boardGroup.setSize(343.0f, 50.0f);
        boardGroup.setTouchable(disabled);
        contentGroup.addActor(boardGroup);
        BitmapLabel movesTitle = new BitmapLabel(LanguageManager.getInstance().getString("moves"), "text_move");
        movesTitle.setPosition(targetBg.getX() + 429.0f, targetBg.getY() + 114.0f);
        movesTitle.setWidth(125.0f);
        movesTitle.setAlignment(1);
        movesTitle.setFontScale(0.75f);
        contentGroup.addActor(movesTitle);
        (movesLabel = new BitmapLabel("0", "play_move")).setWidth(125.0f);
        movesLabel.setAlignment(1);
        Container<BitmapLabel> movesBox = new Container<>(movesLabel);
        movesBox.setSize(movesLabel.getWidth(), movesLabel.getHeight());
        movesBox.setPosition(targetBg.getX() + 429.0f, targetBg.getY() + 91.0f);
        movesBox.setTransform(true);
        movesBox.setOrigin(1);
        contentGroup.addActor(movesBox);
        SpineActor butterfly = new SpineActor("butterfly", Assets.loadAtlas("spine/butterfly.atlas"), 0.37f);
        butterfly.updateAnimation(1.6f);
        contentGroup.addActor(butterfly);
        // The butterfly's path is set from the top of the screen using the background scale, and
        // the bee starts its own path 5 s later.
        flyCreature(butterfly, getHeight() - bgScale * 186.0f);
        final SpineActor bee = new SpineActor("ong", Assets.loadAtlas("spine/ong.atlas"), 0.39f);
        bee.updateAnimation(2.3f);
        contentGroup.addActor(bee);
        bee.addAction(Actions.sequence(Actions.delay(5.0f), Actions.run(new Runnable() {
            public void run() {
                flyCreature(bee, getHeight() - bgScale * 170.0f);
            }
        })));
        // A touchable area behind the chicken plays a sound when clicked; the animation holder
        // itself takes no touches.
        Group chickenArea = new Group();
        chickenArea.setPosition(-3.0f, targetBg.getY() + 81.0f);
        chickenArea.setSize(120.0f, 140.0f);
        chickenArea.setTouchable(Touchable.enabled);
        contentGroup.addActor(chickenArea);
        (chickenGroup = new Group()).setSize(100.0f, 100.0f);
        chickenGroup.setTouchable(disabled);
        chickenArea.addActor(chickenGroup);
        chickenArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ChickenPlaySaying);
            }
        });
        (levelBg = new RegionActor(Assets.getPlayAtlas().findRegion("level_bg"))).setPosition(-6.0f, targetBg.getY() + 45.0f);
        contentGroup.addActor(levelBg);
        BitmapLabel levelTitle = new BitmapLabel(LanguageManager.getInstance().getString("alert_level"), "text_move");
        levelTitle.setPosition(levelBg.getX() + 23.0f, levelBg.getY() + 24.0f);
        levelTitle.setWidth(85.0f);
        levelTitle.setAlignment(1);
        levelTitle.setFontScale(0.75f);
        contentGroup.addActor(levelTitle);
        (levelLabel = new BitmapLabel(" ", "play_level")).setWidth(70.0f);
        levelLabel.setAlignment(1);
        levelLabel.setPosition(levelBg.getX() + 29.0f, levelBg.getY() + 7.0f);
        levelLabel.setFontScale(1.0f);
        contentGroup.addActor(levelLabel);
        (scoreBarBg = new RegionActor(Assets.getPlayAtlas().findRegion("score_process_bg"))).setPosition(targetBg.getX() + 415.0f, targetBg.getY() + 60.0f);
        contentGroup.addActor(scoreBarBg);
        (scoreBar = new PercentBar(new TextureRegion(Assets.getPlayAtlas().findRegion("score_process_active")))).applyPercent(0.0f);
        scoreBar.setPosition(scoreBarBg.getX(), scoreBarBg.getY());
        contentGroup.addActor(scoreBar);
        (star1 = new TextureActor(Assets.getPlayAtlas().findRegion("start1_grey"))).setX(scoreBar.getX() + scoreBar.getWidth() / 3.0f);
        star1.setY(scoreBar.getY() + (scoreBar.getHeight() - star1.getHeight()));
        contentGroup.addActor(star1);
        (star2 = new TextureActor(Assets.getPlayAtlas().findRegion("start1_grey"))).setY(star1.getY());
        contentGroup.addActor(star2);
        (star3 = new TextureActor(Assets.getPlayAtlas().findRegion("start1_grey"))).setY(star1.getY());
        contentGroup.addActor(star3);
        (scoreLabel = new BitmapLabel("0", "play_move")).setPosition(targetBg.getX() + 300.0f, targetBg.getY() + 47.0f);
        scoreLabel.setFontScale(0.9f);
        scoreLabel.setWidth(108.0f);
        // Alignment 16 is right in libGDX, so the score ends at the label's right edge.
        scoreLabel.setAlignment(16);
        contentGroup.addActor(scoreLabel);
        SpinButton pauseBtn = new SpinButton(Assets.getPlayAtlas().findRegion("btn_pause"));
        pauseButton = pauseBtn;
        pauseBtn.setPosition(640.0f - pauseBtn.getWidth() - 10.0f, topMargin);
        contentGroup.addActor(pauseButton);
        pauseButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                showPause();
            }
        }));
        Actor pauseBg = new RegionActor(Assets.getPlayAtlas().findRegion("pause_bg"));
        pauseBg.setPosition(pauseButton.getX() + (pauseButton.getWidth() - pauseBg.getWidth()) / 2.0f,
                pauseButton.getY() + (pauseButton.getHeight() - pauseBg.getHeight()) / 2.0f);
        // pauseBg goes right after the button, so it draws on top of it until the toFront at the
        // end puts the button back in front.
        contentGroup.addActorAfter(pauseButton, pauseBg);
        createBoosterBar();
        pauseButton.toFront();
    }

    /**
     * Locks input once when the board reports its obstacles cleared and marks the goal shown for
     * advanceStage.
     */
    public void onGoalReached() {
        if (!goalShown) {
            gameBoard.lockInput();
            goalShown = true;
        }
    }

    /**
     * With the goals met and no mission left, the level is won after 0.3 s; otherwise the player
     * is offered extra moves.
     */
    protected void onOutOfMoves() {
        if (levelState.goalsReached() && !level.hasNextMission()) {
            onLevelWon();
            contentGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
                public void run() {
                    showWinDialog();
                }
            })));
        } else {
            showAskExtraMove();
        }
    }

    @Override
    public void clear() {
        // Also empties the list of shine dots added to the stage by onShow.
        super.clear();
        shineItems.clear();
    }

    /**
     * Gives one free booster and shows it flying from the screen centre to its button. Kind 0
     * picks 1 to 3 at random: 1 boom, 2 hammer, 3 thunder.
     */
    public void showBoostIntro(int kind) {
        final Group overlay = new Group();
        addActor(overlay);
        Actor blur = new TextureActor(Assets.getDialogAtlas().findRegion("blur"));
        blur.setSize(getWidth(), getHeight());
        overlay.addActor(blur);
        if (kind == 0) {
            kind = MathUtils.random(1, 3);
        }
        String prefKey;
        String iconKey;
        Actor targetBtn;
        if (kind == 1) {
            targetBtn = boomBooster;
            iconKey = "bomb";
            prefKey = "Boom";
        } else if (kind == 2) {
            targetBtn = hammerBooster;
            iconKey = "collect_fruit";
            prefKey = "Hammer";
        } else if (kind == 3) {
            targetBtn = thunderBooster;
            iconKey = "thunder";
            prefKey = "Thunder";
        } else {
            prefKey = null;
            iconKey = null;
            targetBtn = null;
        }
        // Stored at once, before the animation. The button count only changes when
        // refreshBoosters runs at the end.
        GamePrefs.putInt(prefKey, GamePrefs.getIntOr(prefKey, 0) + 1);
        GamePrefs.flushPrefs();
        Actor icon = new TextureActor(Assets.getDialogAtlas().findRegion(iconKey));
        Group iconGroup = new Group();
        iconGroup.setSize(icon.getWidth(), icon.getHeight());
        iconGroup.setPosition((getWidth() - icon.getWidth()) / 2.0f, (getHeight() - icon.getHeight()) / 2.0f);
        iconGroup.setOrigin(1);
        iconGroup.setScale(0.3f);
        overlay.addActor(iconGroup);
        iconGroup.addActor(icon);
        Actor glow = new TextureActor(Assets.getEffectAtlas().findRegion("win_item2"));
        glow.setOrigin(1);
        // Repeat count -1 means forever in libGDX, so the glow turns 10 degrees every 0.1 s until
        // the overlay goes.
        glow.addAction(Actions.repeat(-1, Actions.rotateBy(10.0f, 0.1f)));
        glow.setPosition((iconGroup.getWidth() - glow.getWidth()) / 2.0f, (iconGroup.getHeight() - glow.getHeight()) / 2.0f);
        iconGroup.addActorAt(0, glow);
        Vector2 destPos = targetBtn.localToStageCoordinates(new Vector2(0.0f, 0.0f));
        // The icon grows from 0.3 to 1.5 over 0.3 s, holds 0.5 s, then shrinks to 1 while moving
        // to the button over 0.4 s; the overlay is then removed and the counts read again.
        iconGroup.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.3f), Actions.delay(0.5f),
                Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.moveTo(destPos.x, destPos.y, 0.4f)),
                Actions.run(new Runnable() {
                    public void run() {
                        overlay.remove();
                        refreshBoosters();
                    }
                })));
    }

    public Level getLevelData() {
        return level;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void buildUi() {
        super.buildUi();
        TextureRegion bgRegion = Assets.getPlayBackground();
        Actor bg = new RegionActor(bgRegion);
        float screenSide;
        float imageSide;
        // Scales the background by the larger of the two screen-to-image ratios, so it covers the
        // screen, and aligns its top with the top of the screen. A 720 by 1280 screen and a 640 by
        // 1136 image give 1.127, from the height.
        if (getWidth() / bg.getWidth() > getHeight() / bg.getHeight()) {
            screenSide = getWidth();
            imageSide = bg.getWidth();
        } else {
            screenSide = getHeight();
            imageSide = bg.getHeight();
        }
        // Kept in bgScale for buildHud's flight heights.
        bgScale = screenSide / imageSide;
        bg.setSize(bg.getWidth() * bgScale, bg.getHeight() * bgScale);
        bg.setPosition(-(bg.getWidth() - getWidth()) / 2.0f, getHeight() - bg.getHeight());
        addActor(bg);
        Actor grass = new TextureActor(Assets.getLevelAtlas().findRegion("level_grass_bottom"));
        float grassScale;
        // Grass scale is the larger of width/740 and 120/grass.getHeight().
        if (getWidth() / 740.0f > 120.0f / grass.getHeight()) {
            // The grass is placed with its top edge at y 105 and centred across the screen.
            grassScale = getWidth() / 740.0f;
        } else {
            grassScale = 120.0f / grass.getHeight();
        }
        grass.setSize(grass.getWidth() * grassScale, grass.getHeight() * grassScale);
        grass.setPosition((getWidth() - grass.getWidth()) / 2.0f, 105.0f - grass.getHeight());
        addActor(grass);
        (contentGroup = new Group()).setSize(640.0f, getHeight() - 100.0f);
        // The 640-wide column is centred; on a 720-wide screen it starts at x 40.
        contentGroup.setPosition((getWidth() - 640.0f) / 2.0f, 0.0f);
        addActor(contentGroup);
        // buildHud runs before the effect layers are added, so anything later added to those
        // layers draws over the HUD.
        buildHud();
        addActor(effectsGroup = new Group());
        addActor(topEffectsGroup = new Group());
    }

    public void showFiveMoveLabel(float screenX, float screenY) {
        // Flies the extra-moves picture from the given screen point to the moves label. After 0.2
        // s it shrinks to 0.8 while moving there over 1 s, then the label shows movesLeft and
        // pops.
        final TextureActor movesText = new TextureActor(Assets.getDialogAtlas().findRegion("text_5_move"));
        movesText.setPosition(screenX - movesText.getWidth() / 2.0f, screenY - movesText.getHeight() / 2.0f);
        movesText.setOrigin(1);
        addActor(movesText);
        Vector2 destPos = movesLabel.localToStageCoordinates(new Vector2(movesLabel.getWidth() / 2.0f, 30.0f));
        movesText.addAction(Actions.sequence(Actions.delay(0.2f),
                Actions.parallel(Actions.scaleTo(0.8f, 0.8f, 1.0f),
                        Actions.moveTo(destPos.x - movesText.getWidth() / 2.0f, destPos.y - movesText.getHeight() / 2.0f, 1.0f)),
                Actions.run(new Runnable() {
                    public void run() {
                        movesText.remove();
                        movesLabel.setText("" + movesLeft);
                        movesLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.scaleTo(1.0f, 1.0f)));
                    }
                })));
    }

    public int getMovesLeft() {
        return movesLeft;
    }

    /**
     * Back with no dialog open pauses the level; showPause only opens the dialog from Wait.
     */
    @Override
    public void onBackPressed() {
        showPause();
    }

    /**
     * Hook for the board's reshuffle callback.
     */
    protected void onBoardReady() {
    }

    /**
     * Ends the tutorial overlay: the tip bubble, blur and hand hint. Clearing handHint also stops
     * showHand's delayed step from acting on it.
     */
    public void clearBoosterOverlay() {
        // The bubble slides out over 0.3 s before it is dropped; the blur and the hand go at once.
        if (boosterTip != null && boosterTip.hasParent()) {
            boosterTip.clearActions();
            boosterTip.addAction(Actions.sequence(Actions.moveBy(-500.0f, 0.0f, 0.3f), Actions.run(new Runnable() {
                public void run() {
                    boosterTip.remove();
                    boosterTip = null;
                }
            })));
        }
        if (blurImage != null) {
            blurImage.remove();
            blurImage = null;
        }
        if (handHint != null) {
            handHint.clearActions();
            handHint.remove();
            handHint = null;
        }
    }

    /**
     * The board spawned another special blocker. Once the remainder is zero nothing is added, so a
     * cleared goal stays cleared; otherwise 3 becomes 4 and the slot shows it at once.
     */
    public void onSpecialBlockerAdded() {
        Level.Mission mission = levelState.mission;
        int remaining = mission.clearBlockerSpecial;
        if (remaining == 0) {
            return;
        }
        remaining++;
        mission.clearBlockerSpecial = remaining;
        updateItemCount(null, "blocker_special", remaining, false);
    }

    @Override
    public void onPause() {
        showPause();
    }

    protected void addScore(float screenX, float screenY, int points) {
        // Only the real score changes here; act counts the label up towards it.
        score += points;
    }

    public void addMoves(int moves) {
        // The moves label is not updated here; it changes on the next move or showFiveMoveLabel.
        movesLeft += moves;
    }

    @Override
    public void onHide() {
        // Hiding the app pauses the level, but only from Wait, like the other pause paths.
        showPause();
    }

    /**
     * Starts play: back to Wait, the board's start sequence, the tutorial booster on levels 13 and
     * 18, and the free-booster button sliding in from x -200 over 0.5 s.
     */
    public void restartLevel() {
        state = ScreenState.Wait;
        finishBoardAnimation();
        applyBoosterBonus();
        if (boosterHint != null) {
            boosterHint.addAction(Actions.sequence(Actions.moveTo(contentGroup.getX(), topMargin + 2.0f, 0.5f), Actions.run(new Runnable() {
                public void run() {
                    // The button only starts its idle pulse when the current mission has no
                    // special start.
                    if (boosterHint != null && !level.currentMission().hasSpecialStart) {
                        boosterHint.startIdlePulse();
                    }
                }
            })));
        }
    }

    /**
     * Adds a cover-scaled background and five transparent dots straight to the stage, then starts
     * blinkShine on the dots.
     */
    @Override
    public void onShow() {
        super.onShow();
        TextureRegion bgRegion = Assets.getPlayBackground();
        Actor bg = new RegionActor(bgRegion);
        float screenSide;
        float imageSide;
        if (getWidth() / bg.getWidth() > getHeight() / bg.getHeight()) {
            screenSide = getWidth();
            imageSide = bg.getWidth();
        } else {
            screenSide = getHeight();
            imageSide = bg.getHeight();
        }
        float scale = screenSide / imageSide;
        bg.setSize(bg.getWidth() * scale, bg.getHeight() * scale);
        bg.setPosition(-(bg.getWidth() - getWidth()) / 2.0f, getHeight() - bg.getHeight());
        stage.addActor(bg);
        float dotY = getHeight() / 2.0f;
        // Five dots 40 apart, centred: on a 720-wide screen the first is at x 265 and the last at
        // 425, 50 below the middle. Each call appends five more to shineItems.
        float dotX = (getWidth() - 150.0f - 40.0f) / 2.0f;
        for (int i = 0; i <= 4; i++) {
            Actor dot = new Image(Assets.getMainIconAtlas().findRegion("Type1"));
            dot.setPosition(dotX, dotY - 50.0f);
            dot.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            dot.setOrigin(1);
            dot.setScale(0.45f);
            stage.addActor(dot);
            dotX += 40.0f;
            shineItems.add(dot);
        }
        blinkShine();
    }

    public void retryLevel() {
        // resumeLevel sets Wait, reads the booster counts and resumes the music.
        resumeLevel();
        refreshBoosters();
    }

    protected void prepareMission() {
        throw null;
    }
}

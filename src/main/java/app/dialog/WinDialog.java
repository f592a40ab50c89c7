/*
 * Shows the end-of-level win screen: builds the panel, saves the results and then plays back the
 * score and stars. buildLayout reads the level and score from the LevelScreen, then updates the
 * saved best score, stars, next-level unlock flag and fail counters, and works out the star coin
 * bonus into pendingCoins. It reports analytics and builds the labels and buttons. Once the
 * slide-in finishes, setActive moves pointState to IncreasePoint, and act counts the shown score
 * up each frame before adding the stars, new-best badge and possible rate popup. Star animations
 * pay pendingCoins out 10 at a time, runAction credits whatever is left, and rewarded coin bursts
 * credit their amount when the last coin lands.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import app.board.BitmapLabel;
import app.board.CoinPurchaseButton;
import app.board.ParticleEffectActor;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.VerticalFramedBar;
import app.board.VerticalTiledBar;
import app.levelhard.LevelScreen;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.cyrira.fruitblock.FruitGame;
import game.board.GameListener;
import game.board.GameListener.Callback;
import game.board.GameListener.StateListener;
import game.board.GamePrefs;
import game.board.Level;
import game.board.Level.GameMode;

/**
 * Dialog shown after a level is won; its work is split between buildLayout, which runs once, and
 * act, which runs every frame.
 */
public class WinDialog extends BaseDialog {
    /**
     * Score currently shown in scoreLabel; act moves it from 0 toward targetScore.
     */
    private int displayedScore;
    /**
     * Null until setActive runs, so act does not count while the dialog slides in; it becomes
     * Active once counting ends, which stops further updates.
     */
    private DialogState pointState;
    /**
     * Always 1, 2 or 3, taken from the level's star thresholds in buildLayout.
     */
    private int calculatedStars;
    private int targetScore;
    /**
     * Numeric mode id from GameMode.toId; used both as a saved-preference key prefix and in
     * GamePrefs lookups.
     */
    private int mode;
    /**
     * Best score read before this win's score is saved, so act can still tell a new record by
     * targetScore > bestScore.
     */
    private int bestScore;
    private Level levelRef;
    private RegionActor titleImage;
    private BitmapLabel scoreLabel;
    private CoinPurchaseButton mascot;

    /**
     * Star bonus coins not yet credited: (stars - 1) * 10, so 0, 10 or 20. spawnCoinReward lowers
     * it by 10 per earned star, and runAction credits any rest.
     */
    private int pendingCoins;
    private Group panel;
    /**
     * Gives the level data, final score and screen size; restart and next both call its
     * startLevel.
     */
    private LevelScreen gameScreen;

    public WinDialog(LevelScreen levelScreen) {
        super();
        // Asks the sound manager for the win background effect when the dialog is created.
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.WinDialogBg);
        this.gameScreen = levelScreen;
    }

    @Override
    protected void setActive() {
        pointState = DialogState.IncreasePoint;
    }

    @Override
    protected void bindActivation() {
        // setActive is put off until the slide-in action finishes, so the score count-up runs only
        // once the panel is in place.
        UiFactory.slideInFromTop(content, Actions.run(new Runnable() {
            public void run() {
                setActive();
            }
        }));
    }

    @Override
    protected void onDismissed() {
        // Goes back to the level map only when the dialog was built with a level screen.
        if (gameScreen != null) {
            ScreenManager.getInstance().showScreen(ScreenType.LEVEL);
        }
    }

    @Override
    protected void runAction(RunnableAction action) {
        super.runAction(action);
        if (pendingCoins > 0) {
            GamePrefs.addCoin(pendingCoins);
            GamePrefs.flushPrefs();
            pendingCoins = 0;
        }
    }

    /**
     * Adds a rate dialog on top of this one; its close callback does nothing, so closing it leaves
     * the win dialog as it was.
     */
    private void showRatePopup() {
        RateDialog dlg = new RateDialog();
        dlg.setCloseCallback(new Callback() {
            public void run() {
            }
        });
        addActor(dlg);
    }


    /**
     * All four labels are centred in a 165-wide column at x 265; offsetTop is the blurred box's y.
     * From that base the best heading sits 80 up, the best value 40 up, the score heading 170 up
     * and the counting score 130 up.
     */
    private void addScoreLabels(float offsetTop) {
        BitmapLabel gBestLabel = new BitmapLabel(LanguageManager.getInstance().getString("best"),
                "win_text");
        gBestLabel.setPosition(530 / 2f, 160 / 2f + offsetTop);
        gBestLabel.setWidth(330 / 2f);
        gBestLabel.setAlignment(1);
        panel.addActor(gBestLabel);

        BitmapLabel gBestScore = new BitmapLabel(bestScore + "", "button");
        gBestScore.setPosition(530 / 2f, 80 / 2f + offsetTop);
        gBestScore.setWidth(330 / 2f);
        gBestScore.setAlignment(1);
        panel.addActor(gBestScore);

        BitmapLabel gScoreLabel = new BitmapLabel(LanguageManager.getInstance().getString("win_score"),
                "win_text");
        gScoreLabel.setPosition(530 / 2f, 340 / 2f + offsetTop);
        gScoreLabel.setWidth(330 / 2f);
        gScoreLabel.setAlignment(1);
        panel.addActor(gScoreLabel);

        // Starts at "0"; act rewrites it each frame while counting.
        scoreLabel = new BitmapLabel("0", "button");
        scoreLabel.setPosition(530 / 2f, 260 / 2f + offsetTop);
        scoreLabel.setWidth(330 / 2f);
        scoreLabel.setAlignment(1);
        panel.addActor(scoreLabel);
    }


    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().logScreen("WinDlg");
        content.setVisible(false);
        levelRef = gameScreen.getLevelData();
        mode = GameMode.toId(levelRef.mode);
        panel = UiFactory.createDialogPanel(670, 0, 1.26f, 0);
        // Centres the panel within the 640-wide layout, 100 units from the bottom.
        panel.setPosition((640 - panel.getWidth()) / 2f, 100);
        content.addActor(panel);

        VerticalTiledBar panelBg = new VerticalTiledBar(Assets.getDialogAtlas().findRegion("dialog_bg_top"),
                Assets.getDialogAtlas().findRegion("dialog_bg_center"),
                Assets.getDialogAtlas().findRegion("dialog_bg_bottom"),
                716 / 2f, 562 / 2f, 1f);
        // Centres the tiled background in the panel; the scale below widens it by 26% about its
        // centre.
        panelBg.setPosition((panel.getWidth() - panelBg.getWidth()) / 2f, 646 / 2f);
        panelBg.setOrigin(1);
        panelBg.setScale(1.26f, 1f);
        panel.addActor(panelBg);
        UiFactory.addChains(panelBg);

        titleImage = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        // Centres the title art over the panel and drops it 85 below the panel's top edge so it
        // overlaps the frame.
        titleImage.setPosition(panel.getX() + (panel.getWidth() - titleImage.getWidth()) / 2f, panel.getY() + panel.getHeight() - 85);
        content.addActor(titleImage);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("dlg_title_win"), "fntTitle");
        title.setWidth(titleImage.getWidth() - 10);
        title.setPosition(titleImage.getX() + 5, titleImage.getY() + 30);
        title.setAlignment(1);
        content.addActor(title);

        //blur bg
        final VerticalFramedBar blurBg = new VerticalFramedBar(Assets.getDialogAtlas().findRegion("win_blur_top"),
                Assets.getDialogAtlas().findRegion("win_blur_center"),
                Assets.getDialogAtlas().findRegion("win_blur_bottom"),
                892 / 2f, 480 / 2f);
        // Aligns the blurred box with the panel background's height and sets it 14 left of the
        // panel's x.
        blurBg.setPosition(panel.getX() - 14, panelBg.getY());
        // In libGDX Align, 12 is left (8) plus bottom (4), so the 6% horizontal scale grows the
        // box to the right.
        blurBg.setOrigin(12);
        blurBg.setScale(1.06f, 1f);
        panel.addActor(blurBg);

        panel.setPosition((640 - panel.getWidth()) / 2f, 100);
        content.addActor(panel);

        //cuckit
        final SpinButton cuckit = new SpinButton(Assets.getDialogAtlas().findRegion("cuckit"));
        // The button sits in the lower-left corner of the blurred box.
        cuckit.setPosition(blurBg.getX() + 10, blurBg.getY() + 22);
        cuckit.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Disabled as soon as it is tapped, so the ad reward can only be requested once
                // per dialog.
                cuckit.setTouchable(Touchable.disabled);
                ScreenManager.getInstance().getGame().showDirectSmartWall(new Callback() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                        Vector2 v2 = new Vector2(0, 0);
                        // Turns the mascot's local origin into stage coordinates, which is where
                        // the burst coins fly to.
                        mascot.localToStageCoordinates(v2);
                        spawnCoinBurst(v2.x, v2.y, 50);
                        ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "cuckit_50");
                    }
                });
            }
        }));
        panel.addActor(cuckit);

        gameScreen.getHeight();
        content.getY();

        //compute score
        bestScore = 0;
        targetScore = gameScreen.getScore();
        if (!GamePrefs.isValidMode(mode)) {
            int highestLevel = GamePrefs.getScore(mode);
            bestScore = highestLevel;
        } else {
            int highestLevel = GamePrefs.getScoreForLevel(mode, levelRef.levelId);
            bestScore = highestLevel;
        }
        // Saves only a strictly higher score; bestScore keeps the old value for the new-best check
        // in act.
        if (targetScore > bestScore) {
            if (!GamePrefs.isValidMode(mode)) {
                GamePrefs.setScore(mode, targetScore);
            } else {
                GamePrefs.setScoreForLevel(mode, levelRef.levelId, targetScore);
            }
        }
        // Example: with star3Score 5000 and star2Score 3000, a score of 3200 gives 2 stars. Any
        // score below star2Score still gets 1 star.
        if (targetScore >= levelRef.star3Score) {
            calculatedStars = 3;
        } else if (targetScore >= levelRef.star2Score) {
            calculatedStars = 2;
        } else {
            calculatedStars = 1;
        }
        boolean isNewLvl = false;
        // Unlocks the next level with a key such as "1_Active8" for mode 1, level 7. isNewLvl is
        // true only the first time that flag is set.
        if (!GamePrefs.hasFlag(mode + "_Active" + (levelRef.levelId + 1))) {
            GamePrefs.putBoolean(mode + "_Active" + (levelRef.levelId + 1), true);
            isNewLvl = true;
        }
        int currStar = GamePrefs.getStarForLevel(mode, levelRef.levelId);
        // Saved stars only ever go up; a worse replay keeps the earlier count.
        if (currStar < calculatedStars) {
            GamePrefs.setStarForLevel(mode, levelRef.levelId, calculatedStars);
        }


        pendingCoins = (calculatedStars - 1) * 10;


        // The fail count is read before it is reset so it can still be reported below; the reset
        // also clears the extra-move count for this level.
        int numFail = GamePrefs.getIntOr(mode + "_Fail" + levelRef.levelId, 0);
        {
            GamePrefs.putInt(mode + "_Fail" + levelRef.levelId, 0);
            GamePrefs.putInt("extra_move_" + levelRef.levelId, 0);
            GamePrefs.resetFailCount(levelRef.levelId);
            GamePrefs.flushPrefs();
        }
        if (GamePrefs.isValidMode(mode)) {
            // Detailed level stats are sent only for level type 5 or higher and a move percentage
            // of at least 96. trackLevelDetails reads back the values just saved.
            if (levelRef.type >= 5 && GamePrefs.getPercentMove(mode, levelRef.levelId) >= 96) {
                FruitGame game = ScreenManager.getInstance().getGame();
                game.reportLevelStats(mode, levelRef.levelId, targetScore, calculatedStars, numFail, levelRef.type);
            }
            FruitGame game = ScreenManager.getInstance().getGame();
            game.trackLevelDetails(
                    GamePrefs.getScoreForLevel(mode, levelRef.levelId),
                    levelRef.levelId,
                    isNewLvl,
                    GamePrefs.getStarForLevel(mode, levelRef.levelId),
                    mode);
        } else {
            ScreenManager.getInstance().getGame().logLevelEvent(levelRef.levelId, mode, targetScore, numFail);
            FruitGame game = ScreenManager.getInstance().getGame();
            game.trackLevelProgress(mode, GamePrefs.getScore(mode), GamePrefs.getStar(mode));
        }
        //se lieu
        int sao = 0;
        // Sums saved stars over levels 1 to the value returned by getModeColor; e.g. 3 levels with
        // 3, 2 and 0 stars give 5.
        int len = GamePrefs.getModeColor(mode);
        {
            for (int i = 1; i <= len; ++i) {
                sao += GamePrefs.getStarForLevel(mode, i);
            }
            ScreenManager.getInstance().getGame().trackLevelResult(sao, mode);
        }

        // Anchors the score labels to the blurred box so they move with it.
        addScoreLabels(blurBg.getY());

        //coin
        mascot = new CoinPurchaseButton();
        mascot.setPosition(640 - mascot.getWidth() + 4 + content.getX(), titleImage.getY() + titleImage.getHeight() + 15);
        content.addActor(mascot);

        SpinButton backToMap = UiFactory.createShortButtonWithImage(Assets.getDialogAtlas().findRegion("home_icon"));
        backToMap.setPosition(panel.getX() + 53, panel.getY() + 60);
        content.addActor(backToMap);
        backToMap.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                // Going through runAction credits any leftover star coins before leaving.
                runAction(Actions.run(new Runnable() {
                    public void run() {
                        close();
                        ScreenManager.getInstance().showScreen(ScreenType.LEVEL);
                    }
                }));
            }
        }));

        SpinButton restartBtn = UiFactory.createShortButtonWithImage(
                Assets.getDialogAtlas().findRegion("replay_icon"));
        restartBtn.setPosition(backToMap.getX() + 125, backToMap.getY());
        content.addActor(restartBtn);
        restartBtn.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                runAction(Actions.run(new Runnable() {
                    public void run() {
                        close();
                        // Sets the current level back to this one so startLevel replays it.
                        GamePrefs.setCurrentLevel(GameMode.toId(levelRef.mode), levelRef.levelId);
                        GamePrefs.flushPrefs();
                        gameScreen.startLevel();
                    }
                }));

                // Asks for an ad wall right after handing the restart action to runAction.
                ScreenManager.getInstance().getGame().showSmartWall(GameMode.toId(levelRef.mode));
            }
        }));


        SpinButton nextLevelBtn = UiFactory.createGreenButtonWithImage(
                Assets.getDialogAtlas().findRegion("next_icon"),
                LanguageManager.getInstance().getString("next"),
                LanguageManager.getInstance().getScale("win_next"),
                140
        );
        nextLevelBtn.setPosition(restartBtn.getX() + 125, backToMap.getY());
        content.addActor(nextLevelBtn);
        nextLevelBtn.addSpinListener(Actions.run(new Runnable() {
            public void run() {

                // A level id equal to getModeColor counts as the last one. Mode 3 gets a
                // ChallengeDialog whose failure path returns to the map; other modes get a
                // FreeCoinDialog that returns to the map when closed.
                if (levelRef.levelId == GamePrefs.getModeColor(mode)) {
                    if (mode == 3) {
                        ChallengeDialog dlg = new ChallengeDialog(LanguageManager.getInstance().getString("suggest_hard_map_description"),
                                LanguageManager.getInstance().getScale("content_switch_back_normal"),
                                new StateListener() {
                                    public void onFailure() {
                                        ScreenManager.getInstance().showScreen(ScreenType.LEVEL);
                                    }

                                    public void onSuccess() {
                                    }
                                });
                        addActor(dlg);
                    } else {
                        FreeCoinDialog fcd = new FreeCoinDialog(
                                LanguageManager.getInstance().getString("problem_game_level"),
                                160,
                                nextLevelBtn.getY() + 100
                        );
                        fcd.animateIn();
                        fcd.setCloseListener(new GameListener.Callback() {
                            public void run() {
                                ScreenManager.getInstance().showScreen(ScreenType.LEVEL);
                            }
                        });
                        addActor(fcd);
                    }
                } else {
                    runAction(Actions.run(new Runnable() {
                        public void run() {
                            close();
                            // Moves the current level to the next id and sets IsNextLevel before
                            // starting it.
                            GamePrefs.setCurrentLevel(GameMode.toId(levelRef.mode), levelRef.levelId + 1);
                            GamePrefs.putBoolean("IsNextLevel", true);
                            GamePrefs.flushPrefs();
                            gameScreen.startLevel();
                        }
                    }));
                    ScreenManager.getInstance().getGame().showSmartWall(GameMode.toId(levelRef.mode));
                }
            }
        }));

        // Small offer panel; its close listener is used as the tap to watch a rewarded video.
        final FreeCoinSmall freeCoinSmall = new FreeCoinSmall();
        freeCoinSmall.setPosition((640 - freeCoinSmall.getWidth()) / 2f, panel.getY() + 167);

        freeCoinSmall.setCloseListener(new Callback() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "win_dlg_100_coin");

                ScreenManager.getInstance().getGame().showRewardedVideo(new StateListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);

                        Vector2 v2 = new Vector2(0, 0);
                        mascot.localToStageCoordinates(v2);
                        spawnCoinBurst(v2.x, v2.y, 100);
                        freeCoinSmall.dismiss();
                    }
                });
            }
        });
        content.addActor(freeCoinSmall);
        UiFactory.addChains(freeCoinSmall);

        // Records this level as the highest played for the mode.
        GamePrefs.setMaxLevelPlayed(GameMode.toId(levelRef.mode), levelRef.levelId);
        GamePrefs.flushPrefs();

        // Finish events go out for levels 1 to 20 and then every tenth level, e.g. 30 but not 31.
        if (levelRef.levelId <= 20 || levelRef.levelId % 10 == 0) {
            ScreenManager.getInstance().getGame().logEvent("wfinishlevel" + levelRef.levelId, "mode" + mode, "Level_" + levelRef.levelId);
        }
    }

    /**
     * Covers the screen with a blur and shows ten coins that grow, pause and fly to the target;
     * each landing removes its coin. When only the blur is left, the group is removed and amount
     * is credited exactly once. Coins are added only after the animation ends.
     */
    private void spawnCoinBurst(float targetX, float targetY, final int amount) {
        final Group group = new Group();
        addActor(group);

        TextureActor bg = new TextureActor(Assets.getDialogAtlas().findRegion("blur"));
        bg.setSize(gameScreen.getWidth(), gameScreen.getHeight());
        group.addActor(bg);

        float startX = gameScreen.getWidth() / 2f;
        float startY = gameScreen.getHeight() / 2f;
        for (int i = 0; i < 10; ++i) {
            final TextureActor coin = new TextureActor(Assets.getDialogAtlas().findRegion("coin"));
            coin.setOrigin(1);
            coin.setScale(0.1f);
            // MathUtils.random(-3, 3) returns whole numbers from -3 to 3, so each coin starts a
            // multiple of 50 away from the centre, up to 150 either way.
            coin.setPosition(MathUtils.random(-3, 3) * 50 + startX, MathUtils.random(-3, 3) * 50 + startY);
            group.addActor(coin);

            coin.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.exp5Out),
                    Actions.delay(0.5f),
                    Actions.moveTo(targetX, targetY, 0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            coin.remove();
                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                            // only the blur background is left once the last coin has arrived
                            if (group.getChildren().size == 1) {
                                group.remove();
                                GamePrefs.addCoin(amount);
                                GamePrefs.flushPrefs();
                                mascot.setCoins(GamePrefs.getCoin());
                            }
                        }
                    })
            ));
        }
    }

    /**
     * A single coin fades in, flies to the counter and fades out, then moves 10 from pendingCoins
     * into the saved total if any remain. It is called only for stars with a nonzero delay: 3
     * stars fire two calls against 20, 2 stars one against 10, 1 star none.
     */
    private void spawnCoinReward(float x, float y) {
        final RegionActor coinImage = new RegionActor(Assets.getDialogAtlas().findRegion("coin"));
        coinImage.setPosition(x, y);
        coinImage.setColor(1f, 1f, 1f, 0f);
        content.addActor(coinImage);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
        coinImage.addAction(Actions.sequence(Actions.alpha(1f, 0.1f), Actions.moveTo(mascot.getX() + 5, mascot.getY() + 5, 0.5f),
                Actions.alpha(0f, 0.1f), Actions.run(new Runnable() {
                    public void run() {
                        coinImage.remove();
                        if (pendingCoins > 0) {
                            GamePrefs.addCoin(10);
                            GamePrefs.flushPrefs();
                            pendingCoins -= 10;
                        }
                        mascot.setCoins(GamePrefs.getCoin());
                    }
                })));
    }

    /**
     * Static star for an unearned slot: parameters are rotation then delay, and it only fades in
     * with no sound, scale, coin or particles.
     */
    private void addFadingStar(TextureRegion region, float x, float y, float rotation, float delay) {
        final Actor star = new TextureActor(region);
        star.setOrigin(star.getWidth() / 2f, star.getHeight() / 2f);
        star.rotateBy(rotation);
        star.setPosition(x - star.getWidth() / 2f, y);
        star.setColor(1f, 1f, 1f, 0f);
        content.addActor(star);
        star.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.alpha(1.0f, 0.2f)
        ));
    }

    /**
     * Earned star: it starts invisible at 12x scale, then after delayTime fades in while shrinking
     * to normal with a swing. It then plays a sound, may pay a coin and starts a particle effect
     * at its position.
     */
    private void addAnimatedStar(TextureRegion region, final float posX, final float posY, final float delayTime, float initialRotation) {
        final Actor star = new TextureActor(region);
        star.setTouchable(Touchable.disabled);
        star.setOrigin(star.getWidth() / 2f, star.getHeight() / 2f);
        star.rotateBy(initialRotation);
        star.setPosition(posX - star.getWidth() / 2f, posY);
        star.setColor(1f, 1f, 1f, 0f);
        star.setScale(12f, 12f);
        content.addActor(star);
        star.addAction(Actions.sequence(
                Actions.delay(delayTime),
                Actions.parallel(
                        Actions.alpha(1.0f, 0.2f),
                        Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Select);
                        // The first star has delay 0 and pays nothing, which matches pendingCoins
                        // being (stars - 1) * 10.
                        if (delayTime > 0) {
                            spawnCoinReward(posX + 20, posY + 20);
                        }
                        ParticleEffectActor particle =
                                new ParticleEffectActor("effects/win_star_bg2.xml", Assets.getPlayAtlas());
                        particle.setPosition(posX, posY + 40);
                        content.addActor(particle);
                        particle.restart();
                    }
                })
        ));
    }

    /**
     * Each frame the shown score rises by 17% of the remaining gap, at least 30, and snaps to the
     * target once the next step would reach it. Example with target 100: 0, 30, 60, 90, then 100.
     * A target of 0 snaps on the first frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        int scoreIncrement;
        if (pointState == DialogState.IncreasePoint) {
            scoreIncrement = (int) ((targetScore - displayedScore) * .17);
            if (scoreIncrement < 30) {
                scoreIncrement = 30;
            }
            if ((displayedScore + scoreIncrement) < targetScore) {
                displayedScore += scoreIncrement;
            } else {
                displayedScore = targetScore;
                // Switching to Active makes this branch run exactly once, so the stars, badge and
                // rate check are added only one time.
                pointState = DialogState.Active;

                // bestScore still holds the value from before saving, so this fires only for a
                // real new record; the badge appears 2.5 seconds later.
                if (targetScore > bestScore) {
                    Actor newBest = new TextureActor(Assets.getDialogAtlas().findRegion("new_high_score"));
                    newBest.setTouchable(Touchable.disabled);
                    newBest.setPosition(982 / 2f, 1156 / 2f);
                    newBest.setScale(4f);
                    newBest.setColor(1f, 1f, 1f, 0f);
                    content.addActor(newBest);
                    newBest.addAction(Actions.sequence(
                            Actions.delay(2.5f),
                            Actions.alpha(1.0f, 0.2f),
                            Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.swingOut),
                            Actions.run(new Runnable() {
                                public void run() {
                                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MakeSpecialLong);
                                }
                            })));
                }

                // Star row is centred on the title: the middle star sits 84 above the title's y,
                // and the side stars are 105 to each side and 10 lower. Earned stars use delays 0,
                // 0.4 and 0.8.
                float starX = titleImage.getX() + titleImage.getWidth() / 2f;
                float starY = titleImage.getY() + 84;
                if (calculatedStars >= 1) {
                    addAnimatedStar(Assets.getDialogAtlas().findRegion("win_star_active2"), starX - 105.0f, starY - 10.0f, 0.0f, 0);
                }

                if (calculatedStars >= 2) {
                    addAnimatedStar(Assets.getDialogAtlas().findRegion("win_star_active1"), starX, starY, 0.4f, 0);
                } else {
                    addFadingStar(Assets.getDialogAtlas().findRegion("win_star_grey1"), starX, starY, 0.4f, 0);

                }

                if (calculatedStars >= 3) {
                    // The region is copied before flipping, since flip changes the region itself
                    // and the atlas region is shared with the left star.
                    TextureRegion starRegion = new TextureRegion(Assets.getDialogAtlas().findRegion("win_star_active2"));
                    starRegion.flip(true, false);
                    addAnimatedStar(starRegion, starX + 105.0f, starY - 10.0f, 0.8f, 0);
                } else {
                    TextureRegion starRegion = new TextureRegion(Assets.getDialogAtlas().findRegion("win_star_grey2"));
                    starRegion.flip(true, false);
                    addFadingStar(starRegion, starX + 105.0f, starY - 10.0f, 0.8f, 0);
                }
                // Two seconds later, the rate popup shows if shouldShowRateDialog says so, or,
                // unless "dontshowagain" is set, on level 12 or any multiple of 10 above 10.
                // Because && binds tighter than ||, level 10 does not qualify but 30 does.
                // ShowRateCount caps the popup at 20 showings.
                addAction(Actions.sequence(
                        Actions.delay(2),
                        Actions.run(new Runnable() {
                            public void run() {
                                if (GamePrefs.shouldShowRateDialog() || (!GamePrefs.hasFlag("dontshowagain")
                                        && (levelRef.levelId == 12 || levelRef.levelId % 10 == 0 && levelRef.levelId > 10))) {
                                    if (GamePrefs.getIntOr("ShowRateCount", 0) < 20) {
                                        GamePrefs.putInt("ShowRateCount", GamePrefs.getIntOr("ShowRateCount", 0) + 1);
                                        GamePrefs.flushPrefs();
                                        showRatePopup();
                                    }
                                }
                            }
                        })));
            }
            // Runs on every counting frame, including the last one, so the label ends on the exact
            // target.
            scoreLabel.setText(displayedScore + "");
        }
    }
}

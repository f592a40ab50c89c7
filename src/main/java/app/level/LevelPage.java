/*
 * Builds the normal level-select screen for levelId 3. It shows a background scaled to cover the
 * screen, a scrolling three-column grid of LevelNode buttons, and a bottom bar of leaderboard,
 * achievement, settings and optional rate buttons. When hard mode is on, or the last level reached
 * is at least the level count, a hard map button follows the last level; it opens the LEVEL_HARD
 * screen or a HardMapDialog. Once the current mode's last level reaches 10, a challenge button
 * also appears, and refreshChallengeLabels fills its two labels from the mode text. A one-time
 * rewarded video grants 100 coins through spawnCoins.
 */
package app.level;

import anim.SpineActor;
import app.board.ClippedTexture;
import app.board.CoinBadge;
import app.board.ImageActor;
import app.board.LevelNode;
import app.board.NumberLabel;
import app.board.RandomBackgroundScene;
import app.board.SpinButton;
import app.board.TiledBackground;
import app.dialog.BaseDialog;
import app.dialog.ChallengeModeDialog;
import app.dialog.FreeCoinDialog2;
import app.dialog.HardMapDialog;
import app.dialog.SettingDialog;
import app.game.GameListener;
import app.game.PrefsStore;
import sound.Game;
import sound.SoundManager;
import sound.Strings;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;
import ui.buttons.Layout;

import java.util.ArrayList;

public class LevelPage extends BaseScreen {
    /**
     * Index n - 1 holds level n; the initial scroll looks items up by that index, and onHidden
     * clears the list.
     */
    ArrayList<LevelNode> levelItems;
    private CoinBadge mascot;
    /**
     * Mode key for every PrefsStore lookup; onStart sets it to 3 before buildLevelPage runs.
     */
    private int levelId;
    private SpinButton rateIcon;
    private g3.s0_2.a_2 pendingTask;
    /**
     * Static and separate from LevelHardPage's flag, so each page skips its own first ad request.
     */
    private static boolean hasEntered;
    private e3.k_2 levelScroll;
    /**
     * Both challenge labels exist only when the challenge button was built and are null otherwise,
     * which the settings exit callback checks.
     */
    private NumberLabel challengeNormalButton;
    private NumberLabel challengeHardButton;




    /**
     * Puts a full-screen "blur" image and ten coins into a fresh poolRoot and sends each coin
     * through a four-action G sequence ending at targetX, targetY. The coin count is credited in
     * the callback that finds only the dimmer left, so amountNum is added once. done may be null.
     */
    private void spawnCoins(float targetX, float targetY, int amountNum, GameListener.ActionListener done) {
        c3.e_2 poolRoot = new c3.e_2();
        addActor(poolRoot);
        c3.b_2 dimmer = new ImageActor(Assets.getCommonAtlas().h("blur"));
        dimmer.r0(getScreenWidth(), getScreenHeight());
        poolRoot.F0(dimmer);
        float originX = getScreenWidth() / 2f;
        float originY = getScreenHeight() / 2f;
        final int scatterCount = 10;
        for (int i = 0; i < scatterCount; i++) {
            ImageActor coin = new ImageActor(Assets.getCommonAtlas().h("coin"));
            coin.k0(1);
            coin.p0(0.1f);
            // Start point is the screen centre plus x2.g_2.n(-3, 3) * 50 per axis; results of 1
            // and -1 on a 720 by 1280 screen give (410, 590).
            coin.m0(
                    originX + x2.g_2.n(-3, 3) * 50,
                    originY + x2.g_2.n(-3, 3) * 50);
            poolRoot.F0(coin);

            coin.j(d3.a_2.G(
                    d3.a_2.B(1.2f, 1.2f, 0.5f, x2.f_2.Q),
                    d3.a_2.e(0.5f),
                    d3.a_2.k(targetX, targetY, 0.4f),
                    d3.a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            coin.Z();
                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                            // only the dimmer is left once the last coin has arrived
                            if (poolRoot.T0().b == 1) {
                                // Prefs, badge and done are touched only here, once per spawn,
                                // after the last coin's callback.
                                poolRoot.Z();
                                PrefsStore.addCoins(amountNum);
                                PrefsStore.flushPrefs();
                                mascot.setCoins(PrefsStore.getCoin());
                                if (done != null) done.onAction();
                            }
                        }
                    })
            ));
        }
    }

    /**
     * Uses the normal_mode text while challenge mode is on and the challenge_mode text otherwise,
     * split on single spaces. Word one goes to challengeNormalButton and word two to
     * challengeHardButton, so a two-word text such as "Play Now" shows "Play" and "Now". Fewer
     * than two words leaves both labels unchanged, and words after the second are dropped. Both
     * labels must be non-null when this runs.
     */
    private void refreshChallengeLabels() {
        String[] parts = (PrefsStore.isChallengeMode() ? Strings.getInstance().getString("normal_mode") :
                Strings.getInstance().getString("challenge_mode")).split(" ");
        if (parts.length >= 2) {
            challengeNormalButton.P0(parts[0]);
            challengeHardButton.P0(parts[1]);
        }
    }

    private void buildLevelPage() {
        c3.e_2 bottomRoot = new c3.e_2();
        bottomRoot.m0(0, 0);
        addActor(bottomRoot);
        c3.b_2 bgImage = new ClippedTexture(Assets.getBackgroundTexture());

        // scale the background so that it covers the whole screen
        float fillX;
        if (getScreenWidth() / bgImage.I() > getScreenHeight() / bgImage.x()) {
            fillX = getScreenWidth() / bgImage.I();
        } else {
            fillX = getScreenHeight() / bgImage.x();
        }
        bgImage.r0(bgImage.I() * fillX, bgImage.x() * fillX);
        bgImage.m0(-(bgImage.I() - getScreenWidth()) / 2f, 0);
        bottomRoot.F0(bgImage);

        float panelWidth = 640;
        float panelHeight = 1010 * fillX;

        c3.e_2 listContainer = new c3.e_2();
        float leftEdge = (getScreenWidth() - panelWidth) / 2f;
        leftEdge += 38;

        int total = PrefsStore.getModeTheme(levelId);
        int durationRows = (total / 3) + ((total % 3) != 0 ? 1 : 0);
        int visualRows = durationRows + 1;
        // True when the hard flag is set, or when the last level reached for levelId is at least
        // the level count.
        boolean isHardMode = PrefsStore.isHardMode()
                || PrefsStore.getLastLevel(levelId) >= PrefsStore.getModeTheme(levelId);
        // When total is a multiple of 3 the last row is full, so one more row is made for the hard
        // map button. For example, total 9 gives 3 button rows and visualRows 5 instead of 4.
        if (isHardMode && ((total - 1) % 3 == 2)) visualRows++;

        levelItems = new ArrayList<>(total);
        // After the loop, startY holds the rowY of the last level, which the hard map button
        // reuses.
        float startY = 0;
        for (int i = 1; i <= total; i++) {
            int currentIndex = i - 1;
            int colIndex = currentIndex % 3;
            int rowIndex = currentIndex / 3;

            boolean startEnabled = PrefsStore.hasActive(levelId, i);
            int newStar = PrefsStore.getStarAt(levelId, i);
            if (i <= 1) startEnabled = true;

            // With total 9 and visualRows 5, levels 1 to 3 get rowY 816 and levels 7 to 9 get 458,
            // leaving 279 and 100 free of buttons.
            float rowY = 100 + 179f * (visualRows - 1 - rowIndex);
            startY = rowY;
            LevelNode btn = new LevelNode(i, newStar, startEnabled);
            btn.m0(colIndex * 208f + leftEdge, rowY);
            listContainer.F0(btn);
            levelItems.add(btn);
            final int levelNum = i;
            btn.onTapAction(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    // levels past 1530 only show a notice
                    if (levelNum > 1530) {
                        // Levels above 1530 only add a FreeCoinDialog2 to listContainer at rowY +
                        // 100; the return skips the PrefsStore writes and the screen switch.
                        FreeCoinDialog2 dialog = new FreeCoinDialog2(Strings.getInstance().getString("problem_game_level"), 0, 0);
                        dialog.hideBackground();
                        dialog.m0(160, 100f + rowY);
                        dialog.playExit();
                        listContainer.F0(dialog);
                        return;
                    }
                    // The level is stored and flushed before showScreen, so the prefs hold it when
                    // ONE_MISSION is requested.
                    PrefsStore.resetLevel(levelId);
                    PrefsStore.setCurrentLevel(levelId, levelNum);
                    PrefsStore.flushPrefs();
                    Game.getInstance().showScreen(Game.AudioChannel.ONE_MISSION);
                }
            }));
        }
        int column = 0;
        if (isHardMode) {
            // column is the next free slot after the last level. Total 10 puts the button in
            // column 1 of the last level's row at y 279. Total 9 gives column 0 and, through the
            // check below, y 279 in the extra row.
            column = total % 3;
            // the hard map button opens a row of its own
            if ((total - 1) % 3 == 2)
                startY = 279;
            final SpinButton hardBt = new SpinButton(Assets.getMainAtlas().h("hard_map"));
            // The x adds (148 - hardBt.I()) / 2 to the column's left edge, and the y is startY
            // minus 8.
            hardBt.m0(column * 208f + leftEdge + (148 - hardBt.I()) / 2f, startY - 8);
            hardBt.bindSpin(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    // The hard flag is read again at tap time. When it is set, the LEVEL_HARD
                    // screen opens; otherwise a HardMapDialog with the hard_map_description text
                    // is added to the page.
                    if (PrefsStore.isHardMode()) {
                        Game.getInstance().showScreen(Game.AudioChannel.LEVEL_HARD);
                        return;
                    }
                    HardMapDialog dialog = new HardMapDialog(Strings.getInstance().getString("hard_map_description"),
                            Strings.getInstance().getAltString("content_switch_back_normal"), null);
                    addActor(dialog);
                }
            }));
            listContainer.F0(hardBt);
        }

        SpinButton rateBt = new SpinButton(Assets.getSpinTexture());
        rateBt.m0((getScreenWidth() - rateBt.I()) / 2, 113);
        rateBt.bindSpin(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().getSdk().openStoreLink("com.example.app");
            }
        }));
        listContainer.F0(rateBt);

        // The stored current level, capped at Layout.maxLevel, must lie between 1 and total, or
        // levelItems.get below throws IndexOutOfBoundsException.
        int temp = PrefsStore.getCurrentLevel(levelId);
        int levelProgress = temp > Layout.maxLevel ? Layout.maxLevel : temp;
        // 100 + 179 per visual row + 43; the five rows of the total 9 case give 1038.
        float contentHeight = 100 + (179f * visualRows) + 43;

        listContainer.r0(getScreenWidth(), contentHeight);
        // Screen height minus 250, capped at panelHeight, which is 1010 * fillX.
        float availableHeight = getScreenHeight() - 250;
        if (availableHeight > panelHeight)
            availableHeight = panelHeight;
        levelScroll = new e3.k_2(listContainer);
        levelScroll.r0(getScreenWidth(), availableHeight);
        bottomRoot.F0(levelScroll);
        levelScroll.f1();
        // scroll so that the current level sits in the middle of the screen
        float scrollDisplace = levelItems.get(levelProgress - 1).L() - getScreenHeight() / 2f;
        // The button's L() minus half the screen height, divided by levelScroll.o1(), is taken
        // from 1. For example, L() of 458 on a 1280 screen with o1() of 300 gives 1 + 182 / 300,
        // about 1.61.
        scrollDisplace = 1 - (scrollDisplace / levelScroll.o1());
        levelScroll.z1(scrollDisplace);
        levelScroll.E1();

        float topX = (getScreenWidth() - panelWidth) / 2f;
        SpineActor bottomTitle = new SpineActor("level_top", Assets.getSpineAtlas("spine/level_top.atlas"), 0.45f);
        bottomTitle.m0(topX, levelScroll.x() + 20);
        bottomTitle.setMixScale(Layout.mixScale);
        bottomRoot.F0(bottomTitle);
        c3.b_2 topGrass = new TiledBackground(Assets.getMainAtlas().h("level_grass"), getScreenWidth(), 62);
        topGrass.m0(0, levelScroll.x() - 30);
        bottomRoot.I0(bottomTitle, topGrass);

        mascot = new CoinBadge();
        mascot.m0(getScreenWidth() - mascot.I() + 25, topGrass.L() + 60);
        bottomRoot.F0(mascot);
        c3.b_2 bottomVign = new ImageActor(Assets.getMainAtlas().h("level_top_shadow"));
        bottomVign.r0(113f, 20f);
        bottomVign.m0(mascot.J() + (mascot.I() - bottomVign.I()) / 2, mascot.L() - 7);

        bottomRoot.I0(mascot, bottomVign);
        c3.b_2 bottomGrass = new ImageActor(Assets.getMainAtlas().h("level_grass_bottom"));
        bottomGrass.m0((getScreenWidth() - bottomGrass.I()) / 2, -25);
        bottomRoot.F0(bottomGrass);
        c3.e_2 bottomBar = new c3.e_2();
        bottomBar.m0((getScreenWidth() - panelWidth) / 2, 5);
        bottomRoot.F0(bottomBar);

        SpinButton leadboardIcon = ButtonFactory.createDialogLabel(Assets.getMainAtlas().h("leadboard_icon"));
        leadboardIcon.m0(10, 3);
        leadboardIcon.bindSpin(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().getSdk().submitScore(ButtonFactory.sumTableValues());
            }
        }));
        bottomBar.F0(leadboardIcon);
        SpinButton achieveIcon = ButtonFactory.createDialogLabel(Assets.getMainAtlas().h("achieve_icon"));
        achieveIcon.m0(113, 3);
        achieveIcon.bindSpin(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().getSdk().showAchievements();
            }
        }));
        bottomBar.F0(achieveIcon);
        SpinButton settingIcon = ButtonFactory.createDialogLabel(Assets.getMainAtlas().h("setting_icon"));
        settingIcon.m0(640 - settingIcon.I() - 10, 3);
        settingIcon.bindSpin(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                BaseDialog settingDialog = new SettingDialog();
                settingDialog.setExitCallback(new GameListener.ActionListener() {
                    @Override
                    public void onAction() {
                        // The labels exist only when the challenge button was built, so the null
                        // check guards the refresh after settings close.
                        if (challengeNormalButton != null) refreshChallengeLabels();
                    }
                });
                addActor(settingDialog);
            }
        }));
        bottomBar.F0(settingIcon);
        // Once dontshowagain is set, the rate icon is not built and rateIcon stays null.
        if (!PrefsStore.getBooleanFlag("dontshowagain")) {
            rateIcon = ButtonFactory.createDialogLabel(Assets.getMainAtlas().h("rate_icon"));
            rateIcon.m0(settingIcon.J() - 113, 3);

            rateIcon.bindSpin(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                   Game.getInstance().getSdk().showRateDialog();
                }
            }));
            bottomBar.F0(rateIcon);
        }

        // This test reads the last level of PrefsStore.getCurrentMode(), not levelId; the button
        // appears from level 10 on.
        if (PrefsStore.getLastLevel(PrefsStore.getCurrentMode()) >= 10 ) {
            SpinButton largeButton = new SpinButton(Assets.getMainAtlas().h("large_button"));
            largeButton.m0((640 - largeButton.I()) / 2, 1);
            bottomBar.F0(largeButton);
            // The two labels get the same w0, K0 and M0 settings and differ only in their m0 y
            // values of 67 and 42; their empty text is replaced by refreshChallengeLabels right
            // after.
            challengeNormalButton = new NumberLabel("", "button_level");
            challengeNormalButton.w0(134);
            challengeNormalButton.K0(1);
            challengeNormalButton.m0(14, 67);
            challengeNormalButton.M0(Strings.getInstance().getAltString("challenge_button"));
            largeButton.F0(challengeNormalButton);
            challengeHardButton = new NumberLabel("", "button_level");
            challengeHardButton.w0(134);
            challengeHardButton.K0(1);
            challengeHardButton.m0(14, 42);
            challengeHardButton.M0(Strings.getInstance().getAltString("challenge_button"));
            largeButton.F0(challengeHardButton);
            refreshChallengeLabels();
            largeButton.bindSpin(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    BaseDialog dialog = new ChallengeModeDialog();
                    dialog.setExitCallback(new GameListener.ActionListener() {
                        @Override
                        public void onAction() {
                            // After the challenge dialog exits, the labels are redrawn from
                            // PrefsStore.isChallengeMode() as it stands then.
                            refreshChallengeLabels();
                        }
                    });
                    addActor(dialog);
                }
            }));
        }
        // A one-time reward: onRewarded sets TurnOffPlusCoin before the coins fly, so later builds
        // skip this block.
        if (!PrefsStore.getBooleanFlag("TurnOffPlusCoin")) {
            SpinButton videoButton = ButtonFactory.createVideoCountButton(100);
            // Unlike the hard page, this video button goes into bottomRoot at x 10 and y
            // bottomBar.L() + 90.
            videoButton.m0(10, bottomBar.L() + 90);
            videoButton.k0(1);
            videoButton.p0(0.9f);
            bottomRoot.F0(videoButton);
            videoButton.bindSpin(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    Game.getInstance().getSdk().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    Game.getInstance().getSdk().showRewardedVideo(new GameListener.CompletionListener() {
                        @Override
                        public void onRewarded() {
                            // The coins head for the point mascot.U gives for (0, 0), and done
                            // calls videoButton.Z() after they are credited.
                            x2.m_2 coinPos = mascot.U(new x2.m_2(0, 0));
                            PrefsStore.putBoolean("TurnOffPlusCoin", true);
                            spawnCoins(coinPos.a, coinPos.b, 100, new GameListener.ActionListener() {
                                @Override
                                public void onAction() {
                                    videoButton.Z();
                                }
                            });
                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                }
            }));
        }

        SpineActor beeSpine = new SpineActor("level_bee", Assets.getSpineAtlas("spine/level_bee.atlas"), 0.45f);
        beeSpine.m0(5, 63);
        beeSpine.setMixScale(Layout.mixScale);
        bottomRoot.F0(beeSpine);
        beeSpine.k(new f3.c_2() {
            @Override
            public void l(c3.f_2 e, float x, float y) {
               SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BeeSaying);
            }
        });
        // no ad on the first visit
        if (hasEntered) {
           // Because hasEntered is static for this class, only the first LevelPage build in the
           // process skips showAdEvery(4).
           Game.getInstance().getSdk().showAdEvery(4);
        } else hasEntered = true;
        // The RandomBackgroundScene is added only once the stored launch_count reaches 4.
        if (PrefsStore.getInt("launch_count") >=  4) {
            c3.b_2 actor = new RandomBackgroundScene();
            actor.m0(getScreenWidth() - actor.I() -23, bottomBar.L() + 80);
            bottomRoot.F0(actor);
        }
    }

    @Override
    protected void onHidden() {
        // The null check covers onHidden running before any build or more than once.
        if (levelItems != null) {
            levelItems.clear();
            levelItems = null;
        }
        if (pendingTask != null) {
            pendingTask.a();
        }

        levelScroll = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Game.getInstance().getSdk().trackPage("Page_LevelStage", getClass().getSimpleName());
        Game.getInstance().getSdk().setScreen("Level");
        setupStage();
        Game.getInstance().getSdk().showBanner();
        SoundManager.getInstance().updateBackground(SoundManager.SceneType.MenuListLevel, true);
        // levelId must be 3 and its level 1 marked active before buildLevelPage reads them; the
        // _Active1 key is written only while it is still false.
        levelId = 3;
        if (!PrefsStore.readBoolean(levelId + "_Active1", false)) {
            PrefsStore.putBoolean(levelId + "_Active1", true);
            PrefsStore.flushPrefs();
        }
        buildLevelPage();
    }

    @Override
    protected void onQueueEmpty() {
        // Leaving this page goes back to the HOME screen.
        Game.getInstance().showScreen(Game.AudioChannel.HOME);
    }
}

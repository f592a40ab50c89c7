/*
 * Builds the hard level-select screen for levelId 1. On start it marks level 1 active in
 * PrefsStore, then lays out a scrolling three-column grid of LevelStars buttons over a background
 * scaled to cover the screen. The grid is scrolled toward the stored current level. Tapping a
 * level up to 1530 stores it as the current level and asks Game for the ONE_MISSION screen. A
 * one-time rewarded video button grants 100 coins through spawnCoins, which animates ten coins
 * toward the coin badge and then credits the prefs and updates the badge. onHidden drops the
 * button list and the scroll reference.
 */
package app.level;

import anim.SpineActor;
import app.board.ClippedTexture;
import app.board.CoinBadge;
import app.board.ImageActor;
import app.board.LevelStars;
import app.board.SpinButton;
import app.board.TiledBackground;
import app.dialog.BaseDialog;
import app.dialog.FreeCoinDialog2;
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

public class LevelHardPage extends BaseScreen {
    /**
     * Built around listContainer in buildLevelPage and set to null in onHidden.
     */
    private e3.k_2 levelScroll;
    private CoinBadge mascot;
    /**
     * Mode key passed to every PrefsStore lookup on this page; onStart sets it to 1 before
     * buildLevelPage reads it.
     */
    private int levelId;
    private SpinButton rateIcon;
    /**
     * Static, so all LevelHardPage instances share it, separately from LevelPage's own flag; it is
     * set on the first build and never reset here.
     */
    private static boolean hasEntered;
    /**
     * Filled in level order, so index n - 1 holds level n; the initial scroll looks buttons up by
     * that index.
     */
    ArrayList<LevelStars> levelButtons;


    /**
     * Adds a poolRoot holding a full-screen "blur" image followed by ten coin images, runs a
     * four-action sequence on each coin, and credits amountNum coins when the pool is down to the
     * dimmer. targetX and targetY are handed to d3.a_2.k as the end point. done may be null.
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
            // Each coin starts at the screen centre plus x2.g_2.n(-3, 3) * 50 on each axis; on a
            // 720 by 1280 screen, results of -2 and 3 give (260, 790).
            coin.m0(
                    originX + x2.g_2.n(-3, 3) * 50,
                    originY + x2.g_2.n(-3, 3) * 50);
            poolRoot.F0(coin);

            // The w callback is the last of the four actions in the G sequence, so it runs only
            // after the B, e and k actions before it.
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
                                // The credit, flush, badge refresh and done call sit inside this
                                // branch, so they run once per spawn for the coin that finds only
                                // the dimmer left, not once for each coin.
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
     * Reads levelId through PrefsStore, so onStart must set it first. Every stored value is read
     * once here, and the grid keeps it until the page is built again.
     */
    private void buildLevelPage() {
        c3.e_2 bottomRoot = new c3.e_2();
        bottomRoot.m0(0, 0);
        addActor(bottomRoot);

        c3.b_2 bgImage = new ClippedTexture(Assets.getBackgroundTexture());

        // scale the background so that it covers the whole screen
        float fillX;
        // fillX is the larger of the two ratios. On a 720 by 1280 screen with bgImage.I() of 640
        // and bgImage.x() of 1280, the ratios are 1.125 and 1.0, so fillX is 1.125.
        if (getScreenWidth() / bgImage.I() > getScreenHeight() / bgImage.x()) {
            fillX = getScreenWidth() / bgImage.I();
        } else {
            fillX = getScreenHeight() / bgImage.x();
        }
        bgImage.r0(bgImage.I() * fillX, bgImage.x() * fillX);
        // The x offset is -(bgImage.I() - screen width) / 2. An I() of 800 on a 720 wide screen
        // gives -40, and an exact fit gives 0.
        bgImage.m0(-(bgImage.I() - getScreenWidth()) / 2f, 0);
        bottomRoot.F0(bgImage);

        float panelWidth = 640;
        // panelHeight later caps the scroll height; with fillX 1.125 it is 1136.25.
        float panelHeight = 1010 * fillX;

        c3.e_2 listContainer = new c3.e_2();
        // leftEdge is half the margin around the 640 panel plus 38. A 720 screen gives 78, which
        // puts the three columns at 78, 286 and 494 once colIndex * 208 is added.
        float leftEdge = (getScreenWidth() - panelWidth) / 2f;
        leftEdge += 38;

        int total = PrefsStore.getModeTheme(levelId);
        // durationRows is total / 3 rounded up, and visualRows adds one more row. For example, 10
        // levels give 4 and 5.
        int durationRows = (total / 3) + ((total % 3) != 0 ? 1 : 0);
        int visualRows = durationRows + 1;

        levelButtons = new ArrayList<>(total);
        for (int i = 1; i <= total; i++) {
            int currentIndex = i - 1;
            int colIndex = currentIndex % 3;
            int rowIndex = currentIndex / 3;

            boolean startEnabled = PrefsStore.hasActive(levelId, i);
            int newStar = PrefsStore.getStarAt(levelId, i);
            // Level 1 is forced on whatever hasActive returns, so the first level can always be
            // started.
            if (i <= 1) {
                startEnabled = true;
            }

            // Rows are counted down from the top. With visualRows 5, level 1 gets rowY 816 and
            // level 10 gets 279, so no button ever receives the lowest value of 100.
            float rowY = 100f + 179f * (visualRows - 1 - rowIndex);
            LevelStars btn = new LevelStars(i, newStar, startEnabled);
            btn.m0(colIndex * 208f + leftEdge, rowY);
            listContainer.F0(btn);
            levelButtons.add(btn);
            // levelNum and rowY are per-iteration locals, so each tap Runnable keeps its own level
            // and row.
            final int levelNum = i;
            btn.onTapAction(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    // levels past 1530 only show a notice
                    if (levelNum > 1530) {
                        // A level above 1530 gets a FreeCoinDialog2 added to listContainer at y
                        // rowY + 100, and the return skips every PrefsStore write.
                        FreeCoinDialog2 dialog = new FreeCoinDialog2(Strings.getInstance().getString("problem_game_level"),0,0 );
                        dialog.hideBackground();
                        dialog.m0(160, 100f + rowY);
                        dialog.playExit();
                        listContainer.F0(dialog);
                        return;
                    }
                    // The chosen level is stored and flushed before showScreen, so the prefs
                    // already hold it when the ONE_MISSION screen is requested.
                    PrefsStore.resetLevel(levelId);
                    PrefsStore.setCurrentLevel(levelId, levelNum);
                    PrefsStore.flushPrefs();
                    Game.getInstance().showScreen(Game.AudioChannel.ONE_MISSION);
                }
            }));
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

        // levelProgress is the stored current level capped at Layout.maxLevel. It must lie between
        // 1 and total, or levelButtons.get below throws IndexOutOfBoundsException.
        int temp = PrefsStore.getCurrentLevel(levelId);
        int levelProgress = temp > Layout.maxLevel ? Layout.maxLevel : temp;
        // 100 + 179 per visual row + 43, so five rows give 1038.
        float contentHeight = 100 + (179f * visualRows) + 43;

        listContainer.r0(getScreenWidth(), contentHeight);
        // Screen height minus 250, capped at panelHeight; a 1280 screen with panelHeight 1136.25
        // gives 1030.
        float availableHeight = getScreenHeight() - 250;
        if (availableHeight > panelHeight)
            availableHeight = panelHeight;
        levelScroll = new e3.k_2(listContainer);
        levelScroll.r0(getScreenWidth(), availableHeight);

        bottomRoot.F0(levelScroll);
        levelScroll.f1();
        // scroll so that the current level sits in the middle of the screen
        float scrollDisplace = levelButtons.get(levelProgress - 1).L() - getScreenHeight() / 2f;
        // The gap between the button's L() and half the screen height is divided by
        // levelScroll.o1() and subtracted from 1. L() of 816 on a 1280 screen with o1() of 400
        // gives 1 - 176 / 400 = 0.56.
        scrollDisplace = 1 - (scrollDisplace / levelScroll.o1());
        levelScroll.z1(scrollDisplace);
        levelScroll.E1();

        float topX = (getScreenWidth() - panelWidth) / 2f;

        SpineActor bottomTitle = new SpineActor("levelhard_top", Assets.getSpineAtlas("spine/levelhard_top.atlas"), 0.4f);
        bottomTitle.m0(topX - 70, levelScroll.x());
        bottomTitle.setMixScale(Layout.mixScale);
        bottomTitle.t0(c3.i_2.disabled);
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

                    }
                });
                addActor(settingDialog);
            }
        }));
        bottomBar.F0(settingIcon);
        rateIcon = ButtonFactory.createDialogLabel(Assets.getMainAtlas().h("rate_icon"));
        rateIcon.m0(settingIcon.J() - 113, 3);

        rateIcon.bindSpin(d3.a_2.w(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().getSdk().showRateDialog();
            }
        }));
        bottomBar.F0(rateIcon);

        // onRewarded stores TurnOffPlusCoin as true, so once the reward is claimed, later builds
        // skip this whole block.
        if (!PrefsStore.getBooleanFlag("TurnOffPlusCoin")) {
            SpinButton videoButton = ButtonFactory.createVideoCountButton(100);
            videoButton.m0((640 - videoButton.I()) / 2, 1);
            videoButton.k0(1);
            videoButton.p0(0.9f);
            bottomBar.F0(videoButton);
            videoButton.bindSpin(d3.a_2.w(new Runnable() {
                @Override
                public void run() {
                    Game.getInstance().getSdk().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    Game.getInstance().getSdk().showRewardedVideo(new GameListener.CompletionListener() {
                        @Override
                        public void onRewarded() {
                            // The coins fly to the point mascot.U returns for (0, 0). The flag is
                            // saved before the animation starts, and videoButton.Z() runs only in
                            // done, after the coins are credited.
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
           // Because hasEntered is static per class, the first LevelHardPage build in the process
           // skips showAdEvery(4) even when LevelPage has already been built.
           Game.getInstance().getSdk().showAdEvery(4);

        } else hasEntered = true;
    }

    @Override
    protected void onHidden() {
        // The null check covers onHidden running before buildLevelPage or running twice.
        if (levelButtons != null) {
            levelButtons.clear();
            levelButtons = null;
        }
        levelScroll = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Game.getInstance().getSdk().trackPage("Page_LevelHardStage", getClass().getSimpleName());
        Game.getInstance().getSdk().setScreen("LevelHard");
        setupStage();
        Game.getInstance().getSdk().showBanner();
        SoundManager.getInstance().updateBackground(SoundManager.SceneType.MenuListLevel, true);
        // levelId must be set and level 1 marked active before buildLevelPage, which reads both
        // through PrefsStore.
        levelId = 1;
        // The _Active1 key for this levelId is written and flushed only while it is still false,
        // so repeat visits write nothing.
        if (!PrefsStore.readBoolean(levelId + "_Active1", false)) {
            PrefsStore.putBoolean(levelId + "_Active1", true);
            PrefsStore.flushPrefs();
        }
        buildLevelPage();
    }

    @Override
    protected void onQueueEmpty() {
        // Leaving this page goes back to the LEVEL screen.
        Game.getInstance().showScreen(Game.AudioChannel.LEVEL);
    }
}

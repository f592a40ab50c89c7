package app.levelhard;

import com.badlogic.gdx.math.m;

import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import e.b.a.v.a.i;
import e.b.a.v.a.j.a;
import e.b.a.v.a.k.k;
import scene2d.tiled.c_2;
import app.board.CoinBadge;
import app.board.LevelButton2;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.TiledBackground;
import app.dialog.BaseDialog;
import app.dialog.FreeCoinDialog;
import app.dialog.SettingDialog;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;
import game.board.GameListener;
import game.board.GamePrefs;

import java.util.ArrayList;

public class LevelHardScreen extends BaseLevelScreen {
    /**
     * This is static, so it is shared by every instance and keeps its value for as long as the
     * process runs.
     */
    private static boolean TALKED = false;
    private int type;
    private CoinBadge mascot;
    private SpinButton rateIcon;
    ArrayList<LevelButton2> levels;
    private k scrollPane;

    /**
     * Flies ten coins from around the middle to (x, y). The amount is credited, saved and shown
     * once, after the last coin lands, and then callback runs if it isn't null.
     */
    private void animateCoinReward(float x, float y, final int amount, final GameListener.Callback callback) {
        final e_2 g = new e_2();
        R(g);
        b overlay = new TextureActor(
                Assets.getCommonAtlas().j("blur"));
        overlay.s0(h0(), e0());
        g.G0(overlay);
        float centerX = h0() / 2;
        float centerY = e0() / 2;
        for (int i = 0; i < 10; i++) {
            final TextureActor coin = new TextureActor(
                    Assets.getCommonAtlas().j("coin"));
            coin.l0(1);
            coin.q0(0.1f);
            coin.n0(centerX + com.badlogic.gdx.math.g.n(-3, 3) * 50, centerY + com.badlogic.gdx.math.g.n(-3, 3) * 50);
            g.G0(coin);
            coin.k(a.G(
                    a.B(1.2f, 1.2f, 0.5f, com.badlogic.gdx.math.f_2.l),
                    a.e(0.5f),
                    a.k(x, y, 0.4f),
                    a.w(new Runnable() {public void run() {
                        coin.a0();
                        SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);
                        // only the overlay is left once the last coin has arrived
                        if (g.T0().e == 1) {
                            g.a0();
                            // This runs only once per reward, because only the final coin's
                            // arrival leaves a single child in g.
                            GamePrefs.addCoin(amount);
                            GamePrefs.flushPrefs();
                            mascot.updateCoin(GamePrefs.getCoin());
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    }})));
        }
    }

    private void buildLevelSelect() {
        e_2 container = new e_2();
        container.n0(0f, 0f);
        R(container);

        final float scale;
        final b bg = new RegionActor(Assets.getLevelBackground());
        // scale the background so that it covers the whole screen
        if (h0()/bg.J() > e0()/bg.y()) {
            scale = h0()/bg.J();
        } else {
            scale = e0()/bg.y();
        }
        bg.s0(bg.J()*scale, bg.y()*scale);
        bg.n0(-(bg.J() - h0())/2f, 0f);
        container.G0(bg);

        final float contentH = 1010 * scale;
        final e_2 content = new e_2();
        // When h0() is 640, the columns start at 38, 246 and 454. Any excess over 640 shifts them
        // right by half of it.
        final float gap = 38 + (h0() - 640)/2f;
        final int numLevels = GamePrefs.getModeColor(type);
        final int numColumns = 3;
        final float colW = 208;
        final float rowH = 179;
        final float firstRowY = 100f;
        // This is rows rounded up, plus one spare. For example, 10 levels give 4 + 1 = 5 rows. The
        // spare bottom slot at y = firstRowY stays empty, so adItem at y = 113 has room there.
        final int numRows = numLevels/numColumns + (numLevels % numColumns != 0 ? 1 : 0) + 1;
        levels = new ArrayList<>(numLevels);
        for (int it = 1; it <= numLevels; it++) {
            final int idx = it - 1;
            final int i = idx % numColumns;
            boolean active = GamePrefs.isActive(type, it);
            int star = GamePrefs.getStarForLevel(type, it);
            // Level 1 is always playable, whatever the stored state says.
            if (it <= 1) {
                active = true;
            }
            // Level 1 is on the top row and rows count downward. With 5 rows, levels 1 to 3 sit at
            // 100 + 4 * 179 = 816, and level 10 sits at 100 + 179 = 279.
            final float buttonY = firstRowY + (numRows - 1 - idx/numColumns) * rowH;
            final LevelButton2 button = new LevelButton2(it, star, active);
            button.n0(i * colW + gap, buttonY);
            content.G0(button);
            levels.add(button);
            final int level = it;
            button.setSelectAction(a.w(new Runnable() {public void run() {
                // Levels above 1300 open a dialog instead of starting a game.
                if (level > 1300) {
                    FreeCoinDialog d = new FreeCoinDialog(
                            LanguageManager.getInstance().getString("problem_game_level"),
                            0f, 0f
                            );
                    d.setup();
                    d.n0(160f, buttonY + 100f);
                    d.show();
                    content.G0(d);
                    return;
                }
                GamePrefs.setCurrentMode(type);
                GamePrefs.setCurrentLevel(type, level);
                GamePrefs.flushPrefs();
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.ONE_MISSION);
            }}));
        }

        final SpinButton adItem = new SpinButton(Assets.getMoreGamesIcon());
        adItem.n0((h0() - adItem.J()) / 2f, 113f);
        adItem.setClickAction(a.w(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().openStorePage("com.example.moregames");
            }
        }));
        content.G0(adItem);

        // current must be at least 1, and the clamped idx must not exceed numLevels; otherwise
        // levels.get(idx - 1) throws.
        final int current = GamePrefs.getCurrentLevel(type);
        final int idx = (current > GameConfig.maxHeight ?
                GameConfig.maxHeight : current);
        // This is the content height. With 5 rows it is 5 * 179 + 100 + 43 = 1038.
        final float targetY = numRows * rowH + firstRowY+43;
        content.s0(h0(), targetY);
        {
            // The visible height is e0() minus 250, capped at contentH, which is 1010 times the
            // background scale.
            final float viewH = e0() - 250;
            scrollPane = new k(content);
            scrollPane.s0(h0(), viewH > contentH ? contentH : viewH);
            container.G0(scrollPane);
            scrollPane.f1();
            // scroll so that the current level is in the middle of the screen
            scrollPane.y1(1
                    - (levels.get(idx - 1).M() - e0()/2)
                    / scrollPane.n1());
            scrollPane.C1();
        }

        final float gap2 = (h0() - 640) / 2f;
        final SpineActor top = new SpineActor("levelhard_top",
                Assets.getSpineAtlas("spine/levelhard_top.atlas"), 0.4f);
        top.n0(gap2 - 70, scrollPane.y());
        top.updateAnimation(GameConfig.fadeDuration);
        top.u0(i.disabled);
        container.G0(top);
        final b ground = new TiledBackground(
                Assets.getLevelAtlas().j("level_grass"),
                h0(), 62);
        ground.n0(0, scrollPane.y() - 30);
        container.J0(top, ground);
        mascot = new CoinBadge();
        mascot.n0(h0() - mascot.J() + 25, ground.M() + 60);
        container.G0(mascot);
        final b shadow = new TextureActor(
                Assets.getLevelAtlas().j("level_top_shadow"));
        shadow.s0(113, 20);
        shadow.n0(mascot.K() + (mascot.J() - shadow.J()) / 2,
                mascot.M() - 7);
        container.J0(mascot, shadow);
        final b groundBot = new TextureActor(
                Assets.getLevelAtlas().j("level_grass_bottom"));
        groundBot.n0((h0() - groundBot.J()) / 2, -25);
        container.G0(groundBot);

        final e_2 buttons = new e_2();
        final float gap1 = (h0() - 640) / 2f;
        // The row is offset by half of h0() beyond 640, so the positions inside it can treat 640
        // as the right edge.
        buttons.n0(gap1, 5f);
        container.G0(buttons);
        final SpinButton leaderboardButton = UiFactory.createButton(
                Assets.getLevelAtlas().j("leadboard_icon"));
        leaderboardButton.n0(10, 3);
        leaderboardButton.setClickAction(a.w(new Runnable() {
            public void run() {
                ScreenManager.getInstance().getGame().showLeaderboard(
                        UiFactory.getLeaderboardId());
            }
        }));
        buttons.G0(leaderboardButton);
        final SpinButton achBtn = UiFactory.createButton(
                Assets.getLevelAtlas().j("achieve_icon"));
        achBtn.n0(113, 3);
        achBtn.setClickAction(a.w(new Runnable() {public void run() {
            ScreenManager.getInstance().getGame().showAchievements();
        }}));
        buttons.G0(achBtn);
        final SpinButton setting = UiFactory.createButton(
                Assets.getLevelAtlas().j("setting_icon"));
        setting.n0(640 - setting.J() - 10, 3);
        setting.setClickAction(a.w(new Runnable() {public void run() {
            final BaseDialog d = new SettingDialog();
            d.setCallback(new GameListener.Callback() {
                @Override
                public void onComplete() {
                }
            });
            R(d);
        }}));
        buttons.G0(setting);
        rateIcon = UiFactory.createButton(
                Assets.getLevelAtlas().j("rate_icon"));
        rateIcon.n0(setting.K() - 113, 3);
        rateIcon.setClickAction(a.w(new Runnable() {public void run() {
            ScreenManager.getInstance().getGame().rateApp();
        }}));
        buttons.G0(rateIcon);

        if (!GamePrefs.getFlag("TurnOffPlusCoin")) {
            final SpinButton coinButton = UiFactory.createCoinButton(100);
            coinButton.n0((640 - coinButton.J()) / 2f, 1f);
            coinButton.l0(1);
            coinButton.q0(0.9f);
            buttons.G0(coinButton);
            coinButton.setClickAction(a.w(new Runnable() {public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    @Override
                    public void onRewarded() {
                        final b target = mascot;
                        final m location = new m(0f, 0f);
                        target.V(location);
                        // The flag is set as soon as the reward is granted, before the animation
                        // starts. The same key is checked at 235 to decide whether the coin button
                        // is built at all.
                        GamePrefs.putBoolean("TurnOffPlusCoin", true);
                        // The 100 here matches the value passed to createCoinButton(100).
                        animateCoinReward(location.d, location.e, 100, new GameListener.Callback() {
                            @Override
                            public void onComplete() {
                                coinButton.a0();
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }}));
        }

        final SpineActor bee = new SpineActor("level_bee",
                Assets.getSpineAtlas("spine/level_bee.atlas"), 0.45f);
        bee.n0(5, 63);
        bee.updateAnimation(GameConfig.fadeDuration);
        container.G0(bee);
        bee.l(new c_2() {
            @Override
            public void l(f_2 ev, float x, float y) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.BeeSaying);
            }
        });

        // no ad on the first visit
        if (TALKED) {
            ScreenManager.getInstance().getGame().showInterstitial(4);
        } else {
            TALKED = true;
        }
    }

    @Override
    protected void releaseLevels() {
        // This is safe to call more than once, because levels is checked for null before it is
        // cleared.
        if (levels != null) {
            levels.clear();
            levels = null;
        }
        scrollPane = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        ScreenManager.getInstance().getGame().setCurrentScreen("Page_LevelHardStage", LevelHardScreen.class.getSimpleName());
        ScreenManager.getInstance().getGame().logPage("LevelHard");
        X();
        ScreenManager.getInstance().getGame().showBanner();
        SoundManager.getInstance().playMusic(SoundManager.Scene.MenuListLevel, true);
        // type must be set before buildLevelSelect, since every level lookup there reads it.
        type = 1;
        // The key is "1_Active1". It is written and flushed only the first time, when it isn't yet
        // true.
        if (!GamePrefs.getBoolean(type+"_Active1", false)) {
            GamePrefs.putBoolean(type+"_Active1", true);
            GamePrefs.flushPrefs();
        }
        buildLevelSelect();
    }

    @Override
    protected void openLevelScreen() {
        ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
    }
}

/*
 * Builds a scrollable level-select screen for one game mode and wires up its buttons. onEnter
 * clears the stage, sets the mode to 1, records level 1 as active, then calls buildLevelSelect.
 * That method lays out a background that covers the screen, a grid of level buttons inside a
 * ScrollPane scrolled to the saved level, a header with a coin badge, and a bottom bar of icon
 * buttons. Releasing a level button stores the mode and level in GamePrefs and switches to the
 * mission screen. A watched rewarded video runs animateCoinReward, which credits the coins only
 * after they have flown to the badge.
 */
package app.levelhard;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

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
     * Static, so it is shared by every instance for the life of the process: the first build sets
     * it, and every later build shows the smart wall.
     */
    private static boolean TALKED = false;
    /**
     * Mode id used as the key prefix for all GamePrefs lookups; onEnter sets it before
     * buildLevelSelect reads it.
     */
    private int type;
    /**
     * Also the point the reward coins fly to; its count is refreshed after the coins are credited.
     */
    private CoinBadge mascot;
    private SpinButton rateIcon;
    /**
     * One button per level in order, so level n is at index n-1; it is nulled in onHide.
     */
    ArrayList<LevelButton2> levels;
    private ScrollPane scrollPane;

    /**
     * Ten coins start at the centre, each offset by a random multiple of 50 px, between -150 and
     * 150 on each axis. Each coin grows from 0.1 to 1.2 scale in 0.5 s, waits 0.5 s, then moves to
     * (x, y) in 0.4 s and removes itself. The coins are credited once, after the last one lands.
     */
    private void animateCoinReward(float x, float y, final int amount, final GameListener.Callback callback) {
        final Group g = new Group();
        addActor(g);
        Actor overlay = new TextureActor(
                Assets.getDialogAtlas().findRegion("blur"));
        overlay.setSize(getWidth(), getHeight());
        g.addActor(overlay);
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        for (int i = 0; i < 10; i++) {
            final TextureActor coin = new TextureActor(
                    Assets.getDialogAtlas().findRegion("coin"));
            // Origin 1 is centre alignment, so each coin scales about its middle.
            coin.setOrigin(1);
            coin.setScale(0.1f);
            coin.setPosition(centerX + MathUtils.random(-3, 3) * 50, centerY + MathUtils.random(-3, 3) * 50);
            g.addActor(coin);
            coin.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.exp5Out),
                    Actions.delay(0.5f),
                    Actions.moveTo(x, y, 0.4f),
                    Actions.run(new Runnable() {public void run() {
                        coin.remove();
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                        // only the overlay is left once the last coin has arrived
                        if (g.getChildren().size == 1) {
                            g.remove();
                            // Saved and flushed here so that the reward lasts even if the screen
                            // changes right afterwards.
                            GamePrefs.addCoin(amount);
                            GamePrefs.flushPrefs();
                            mascot.setCoins(GamePrefs.getCoin());
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }})));
        }
    }

    private void buildLevelSelect() {
        Group container = new Group();
        container.setPosition(0f, 0f);
        addActor(container);

        final float scale;
        final Actor bg = new RegionActor(Assets.getLevelBackground());
        // scale the background so that it covers the whole screen
        if (getWidth()/bg.getWidth() > getHeight()/bg.getHeight()) {
            scale = getWidth()/bg.getWidth();
        } else {
            scale = getHeight()/bg.getHeight();
        }
        bg.setSize(bg.getWidth()*scale, bg.getHeight()*scale);
        // Bottom-aligned and centred horizontally, so any extra height runs off the top.
        bg.setPosition(-(bg.getWidth() - getWidth())/2f, 0f);
        container.addActor(bg);

        // Caps the scroll view height at 1010 source pixels, scaled the same way as the
        // background.
        final float contentH = 1010 * scale;
        final Group content = new Group();
        // Keeps a 38 px left margin on a 640-wide screen and adds half of any extra width, so the
        // three 208 px columns stay centred.
        final float gap = 38 + (getWidth() - 640)/2f;
        final int numLevels = GamePrefs.getModeColor(type);
        final int numColumns = 3;
        final float colW = 208;
        final float rowH = 179;
        final float firstRowY = 100f;
        // Rounds the row count up and adds one spare row. Example: 10 levels gives 3 + 1 + 1 = 5
        // rows.
        final int numRows = numLevels/numColumns + (numLevels % numColumns != 0 ? 1 : 0) + 1;
        levels = new ArrayList<>(numLevels);
        for (int it = 1; it <= numLevels; it++) {
            final int idx = it - 1;
            final int i = idx % numColumns;
            boolean active = GamePrefs.isActive(type, it);
            int star = GamePrefs.getStarForLevel(type, it);
            // Level 1 is always playable, whatever the stored flag says.
            if (it <= 1) {
                active = true;
            }
            // Rows count down from the top. With 5 rows, level 1 sits at y = 100 + 4*179 = 816 and
            // level 10 at y = 279. The lowest band, near y = 100, is left for the ad item.
            final float buttonY = firstRowY + (numRows - 1 - idx/numColumns) * rowH;
            final LevelButton2 button = new LevelButton2(it, star, active);
            button.setPosition(i * colW + gap, buttonY);
            content.addActor(button);
            levels.add(button);
            final int level = it;
            button.setReleaseAction(Actions.run(new Runnable() {public void run() {
                // Levels above 1300 only show a message dialog next to the button. It is added to
                // the scrolling content, so it moves with the grid, and the method returns without
                // touching the prefs.
                if (level > 1300) {
                    FreeCoinDialog d = new FreeCoinDialog(
                            LanguageManager.getInstance().getString("problem_game_level"),
                            0f, 0f
                            );
                    d.hideBlur();
                    d.setPosition(160f, buttonY + 100f);
                    d.animateIn();
                    content.addActor(d);
                    return;
                }
                // Mode and level are stored and flushed before the screen switch.
                GamePrefs.setCurrentMode(type);
                GamePrefs.setCurrentLevel(type, level);
                GamePrefs.flushPrefs();
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.ONE_MISSION);
            }}));
        }

        // Sits in the spare bottom row of the scroll content, centred horizontally.
        final SpinButton adItem = new SpinButton(Assets.getJewelsBackground());
        adItem.setPosition((getWidth() - adItem.getWidth()) / 2f, 113f);
        adItem.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().openStoreLink("com.example.moregames");
            }
        }));
        content.addActor(adItem);

        // The saved level is clamped to GameConfig.maxHeight and used as a 1-based level number
        // when the code looks up the button to scroll to.
        final int current = GamePrefs.getCurrentLevel(type);
        final int idx = (current > GameConfig.maxHeight ?
                GameConfig.maxHeight : current);
        // Content height is numRows*179 + 143; for example, 5 rows give 1038.
        final float targetY = numRows * rowH + firstRowY+43;
        content.setSize(getWidth(), targetY);
        {
            // Leaves 250 px of the screen for the header and footer, and never makes the view
            // taller than contentH.
            final float viewH = getHeight() - 250;
            scrollPane = new ScrollPane(content);
            scrollPane.setSize(getWidth(), viewH > contentH ? contentH : viewH);
            container.addActor(scrollPane);
            // layout() must run before the percentage is set, because getMaxY comes from the
            // layout. Example: a button at y 816 on a 1280-high screen with maxY 400 gives 1 -
            // 176/400 = 0.56, where 0 is the top. updateVisualScroll then jumps there without
            // animating.
            scrollPane.layout();
            // scroll so that the current level is in the middle of the screen
            scrollPane.setScrollPercentY(1
                    - (levels.get(idx - 1).getY() - getHeight()/2)
                    / scrollPane.getMaxY());
            scrollPane.updateVisualScroll();
        }

        // Horizontal offset that centres the 640-wide design on a wider screen.
        final float gap2 = (getWidth() - 640) / 2f;
        final SpineActor top = new SpineActor("levelhard_top",
                Assets.loadAtlas("spine/levelhard_top.atlas"), 0.4f);
        // The animated header sits directly on top of the scroll view.
        top.setPosition(gap2 - 70, scrollPane.getHeight());
        top.updateAnimation(GameConfig.fadeDuration);
        top.setTouchable(Touchable.disabled);
        container.addActor(top);
        final Actor ground = new TiledBackground(
                Assets.getLevelAtlas().findRegion("level_grass"),
                getWidth(), 62);
        ground.setPosition(0, scrollPane.getHeight() - 30);
        // Inserted after the header in the draw order, so the grass is drawn over it and overlaps
        // the view by 30 px.
        container.addActorAfter(top, ground);
        mascot = new CoinBadge();
        // Right-aligned and overhanging the edge by 25 px, 60 px above the grass.
        mascot.setPosition(getWidth() - mascot.getWidth() + 25, ground.getY() + 60);
        container.addActor(mascot);
        final Actor shadow = new TextureActor(
                Assets.getLevelAtlas().findRegion("level_top_shadow"));
        shadow.setSize(113, 20);
        // Centred under the badge, 7 px below it, and placed next to it in the draw order.
        shadow.setPosition(mascot.getX() + (mascot.getWidth() - shadow.getWidth()) / 2,
                mascot.getY() - 7);
        container.addActorAfter(mascot, shadow);
        final Actor groundBot = new TextureActor(
                Assets.getLevelAtlas().findRegion("level_grass_bottom"));
        groundBot.setPosition((getWidth() - groundBot.getWidth()) / 2, -25);
        container.addActor(groundBot);

        final Group buttons = new Group();
        final float gap1 = (getWidth() - 640) / 2f;
        // The group is shifted by the centring offset, so the children below use coordinates from
        // the 640-wide design.
        buttons.setPosition(gap1, 5f);
        container.addActor(buttons);
        final SpinButton leaderboardButton = UiFactory.createSmallIconButton(
                Assets.getLevelAtlas().findRegion("leadboard_icon"));
        leaderboardButton.setPosition(10, 3);
        leaderboardButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                // Submits the star total reported by UiFactory as the score.
                ScreenManager.getInstance().getGame().submitScore(
                        UiFactory.getTotalStars());
            }
        }));
        buttons.addActor(leaderboardButton);
        final SpinButton achBtn = UiFactory.createSmallIconButton(
                Assets.getLevelAtlas().findRegion("achieve_icon"));
        achBtn.setPosition(113, 3);
        achBtn.addSpinListener(Actions.run(new Runnable() {public void run() {
            ScreenManager.getInstance().getGame().showAchievements();
        }}));
        buttons.addActor(achBtn);
        final SpinButton setting = UiFactory.createSmallIconButton(
                Assets.getLevelAtlas().findRegion("setting_icon"));
        // Placed at the right edge of the 640 design width; the rate icon sits 113 px to its left.
        setting.setPosition(640 - setting.getWidth() - 10, 3);
        setting.addSpinListener(Actions.run(new Runnable() {public void run() {
            final BaseDialog d = new SettingDialog();
            d.setCloseCallback(new GameListener.Callback() {
                @Override
                public void run() {
                }
            });
            addActor(d);
        }}));
        buttons.addActor(setting);
        rateIcon = UiFactory.createSmallIconButton(
                Assets.getLevelAtlas().findRegion("rate_icon"));
        rateIcon.setPosition(setting.getX() - 113, 3);
        rateIcon.addSpinListener(Actions.run(new Runnable() {public void run() {
            ScreenManager.getInstance().getGame().rateApp();
        }}));
        buttons.addActor(rateIcon);

        // Shown until the flag is set. Later builds skip it, and the current button is removed
        // once the reward animation has finished.
        if (!GamePrefs.hasFlag("TurnOffPlusCoin")) {
            final SpinButton coinButton = UiFactory.createVideoButtonCount(100);
            coinButton.setPosition((640 - coinButton.getWidth()) / 2f, 1f);
            coinButton.setOrigin(1);
            coinButton.setScale(0.9f);
            buttons.addActor(coinButton);
            coinButton.addSpinListener(Actions.run(new Runnable() {public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    @Override
                    public void onSuccess() {
                        final Actor target = mascot;
                        final Vector2 location = new Vector2(0f, 0f);
                        // Converts the badge's lower-left corner to stage coordinates for the
                        // coins to fly to.
                        target.localToStageCoordinates(location);
                        // Set before the animation starts; the flushPrefs call inside
                        // animateCoinReward runs after this write.
                        GamePrefs.putBoolean("TurnOffPlusCoin", true);
                        animateCoinReward(location.x, location.y, 100, new GameListener.Callback() {
                            @Override
                            public void run() {
                                coinButton.remove();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }}));
        }

        final SpineActor bee = new SpineActor("level_bee",
                Assets.loadAtlas("spine/level_bee.atlas"), 0.45f);
        bee.setPosition(5, 63);
        bee.updateAnimation(GameConfig.fadeDuration);
        container.addActor(bee);
        bee.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent ev, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BeeSaying);
            }
        });

        // no ad on the first visit
        if (TALKED) {
            // Runs on every build after the first in this process, because TALKED is static.
            ScreenManager.getInstance().getGame().showSmartWall(4);
        } else {
            TALKED = true;
        }
    }

    @Override
    protected void onHide() {
        // Only the list and the reference are dropped here; the actors stay until the clear() in
        // the next onEnter.
        if (levels != null) {
            levels.clear();
            levels = null;
        }
        scrollPane = null;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        ScreenManager.getInstance().getGame().logScreen("Page_LevelHardStage");
        ScreenManager.getInstance().getGame().logScreen("LevelHard");
        // Removes the previous build's actors so that repeated entries don't stack copies.
        clear();
        ScreenManager.getInstance().getGame().showBanner();
        SoundManager.getInstance().updateMusic(SoundManager.Scene.MenuListLevel, true);
        type = 1;
        // With type 1 the key is "1_Active1"; it is written and flushed only if it is still false.
        if (!GamePrefs.getBoolean(type+"_Active1", false)) {
            GamePrefs.putBoolean(type+"_Active1", true);
            GamePrefs.flushPrefs();
        }
        buildLevelSelect();
    }

    @Override
    protected void onBackPressed() {
        ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
    }
}

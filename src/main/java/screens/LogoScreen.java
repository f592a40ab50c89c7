/*
 * Shows a centered logo on white while the shared asset manager loads the game's packs, then hands
 * off to the next screen. The constructor creates a plain scene and calls initialize. initialize
 * resets sound, strings and fonts, resolves the language, loads the logo synchronously, decides
 * the lucky flag from the saved last-run time and then queues the remaining assets. render draws
 * the logo and pumps the manager. The first time the manager reports true after queuing, render
 * initializes sound and calls goToNextScreen, which writes prefs, switches to the lucky or home
 * screen and unloads the logo.
 */
package screens;

import a2.DisplayHolder;
import b2.AssetManager;
import c2.AtlasLoader;
import c2.TextureLoader;
import com.cyrira.fruitblock.FruitBlockGame;
import g3.TimeUtil;
import i2.TextureImage;
import j2.Texture;
import j2.TextureRegion;
import app.board.ClippedTexture;
import app.board.RandomBackgroundScene;
import app.game.PrefsStore;
import sound.FontManager;
import sound.Game;
import sound.SoundManager;
import sound.Strings;
import ui.Actor;

import java.util.ArrayList;
import java.util.Calendar;

public class LogoScreen extends BaseScreen {
    private ArrayList<Actor> actors;
    private boolean assetsQueued = false;
    private boolean luckyDay = false;
    private boolean pending = false;
    private AssetManager assets2;
    private boolean loaded;
    private int spare;

    public LogoScreen() {
        spare = 0;
        actors = new ArrayList<>(5);
        // The scene must exist before initialize, which sizes the logo's position from it and adds
        // the logo to it.
        scene = new app.level.BaseScreen();
        assets2 = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getMainScreen();
        loaded = false;
        assetsQueued = false;
        luckyDay = false;
        pending = false;
        // All loading starts here during construction, before show is ever called.
        initialize();
    }

    /**
     * Disposes the scene and unloads the logo texture, but only when an asset manager is available
     * and still holds that path.
     */
    private void unloadLogo() {
        if (scene != null) {
            scene.dispose();
        }
        if (actors != null)
            actors.clear();
        AssetManager assets = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getMainScreen();
        if (assets == null) {
            return;
        }
        if (assets.contains("backgrounds/logo.jpg")) {
            assets.unload("backgrounds/logo.jpg");
        }
    }

    @Override
    public void render(float delta) {
        // Unlike the base screen, this clears to white and replaces the base render entirely.
        DisplayHolder.gl.glClearColor(1, 1, 1, 1);
        DisplayHolder.gl.glClear(16384);
        if (scene != null) {
            scene.clearStage();
            scene.draw();
        }
        if (assets2.update()) {
            // loaded makes the hand-off happen once, and assetsQueued keeps it from firing before
            // the full asset list has been queued.
            if (!loaded && assetsQueued) {
                loaded = true;
                SoundManager.getInstance().init();
                goToNextScreen();
            }
        }
    }

    public void initialize() {
        assets2 = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getMainScreen();
        SoundManager.getInstance().release();
        Strings.getInstance().clear();
        FontManager.getInstance().reset();
        String defaultLanguage = "en";
        String saveLanguage = PrefsStore.getString("CurrentLanguage");
        // Only a saved "en" is reused. An empty or any other saved value is replaced by the device
        // language, which is then saved; for example, a saved "fr" becomes whatever the device
        // reports.
        if (saveLanguage.equals("") || !saveLanguage.equals(defaultLanguage)) {
            defaultLanguage = Game.getInstance().getPlatform().getDeviceLanguage();
            Strings.getInstance().setLanguage(defaultLanguage);
            PrefsStore.putString("CurrentLanguage", Strings.getInstance().getLanguage());
            PrefsStore.flushPrefs();
        } else {
            defaultLanguage = saveLanguage;
            Strings.getInstance().setLanguage(defaultLanguage);
        }
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.minFilter = params.magFilter = TextureImage.TextureFilter.Linear;

        final String logoName = "backgrounds/logo.jpg";
        assets2.load(logoName, TextureImage.class, params);
        // The logo is finished before get on the next line fetches its texture.
        assets2.finishLoading();
        Actor logo = new ClippedTexture(new TextureRegion(assets2.get(logoName, TextureImage.class)));
        // Centers the logo: a 480-wide scene with a 400-wide logo puts x at (480 - 400) / 2 = 40,
        // and the same rule gives y.
        logo.setPosition((scene.getWidth() - logo.getWidth()) / 2, (scene.getHeight() - logo.getHeight())/2);
        scene.addActor(logo);
        SoundManager.getInstance().preload();
        long currentTime = 0;
        final long lastDayRunGame = PrefsStore.readLong("LastDateRunGame", 0);
        // A stored 0 means there is no earlier run: the current time is saved and the lucky screen
        // is skipped.
        if (lastDayRunGame == 0) {
            currentTime = TimeUtil.now();
            PrefsStore.putLong("LastDateRunGame", currentTime);
            PrefsStore.flushPrefs();
            luckyDay = false;
        } else {
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(lastDayRunGame);
            // lucky screen at most once every six hours
            if (TimeUtil.now() > lastDayRunGame + 21600000L) {
                currentTime = TimeUtil.now();
                PrefsStore.putLong("LastDateRunGame", currentTime);
                PrefsStore.flushPrefs();
                luckyDay = true;
            }
        }
        // Fonts use the localized prefix, so this must follow setLanguage.
        FontManager.getInstance().load(Strings.getInstance().get("font_prefix"));
        queueAssets();
    }

    /**
     * Queues packs, backgrounds and spine atlases without blocking; render's update calls load
     * them over the following frames. luckyDay must already be decided, since it controls whether
     * lucky.pak is queued.
     */
    public void queueAssets() {
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.minFilter = params.magFilter = TextureImage.TextureFilter.Linear;
        AtlasLoader.AtlasParameter params1 = new AtlasLoader.AtlasParameter();
        assets2.load("dialog_screen.pak", Texture.class, params1);
        assets2.load("main_icon.pak", Texture.class, params1);
        if (luckyDay) {
            assets2.load("lucky.pak", Texture.class, params1);
        }
        assets2.load("backgrounds/play_bg.jpg", TextureImage.class, params);
        assets2.load("backgrounds/home_bg.jpg", TextureImage.class, params);
        assets2.load("backgrounds/level_bg.jpg", TextureImage.class, params);
        assets2.load("backgrounds/board.png", TextureImage.class, params);
        assets2.load("backgrounds/pr_jewels.png", TextureImage.class, params);
        assets2.load("main_icon_effect.pak", Texture.class, params1);
        assets2.load("level.pak", Texture.class, params1);
        assets2.load("spine/ant.atlas", Texture.class, params1);
        assets2.load("spine/chuot.atlas", Texture.class, params1);
        assets2.load("spine/cow.atlas", Texture.class, params1);
        assets2.load("spine/nguoirom.atlas", Texture.class, params1);
        assets2.load("spine/sau.atlas", Texture.class, params1);
        assets2.load("spine/toong.atlas", Texture.class, params1);
        assets2.load("spine/bat.atlas", Texture.class, params1);
        assets2.load("spine/blocker2.atlas", Texture.class, params1);
        assets2.load("spine/candle1.atlas", Texture.class, params1);
        assets2.load("spine/chicken.atlas", Texture.class, params1);
        assets2.load("spine/dog.atlas", Texture.class, params1);
        assets2.load("spine/fruit.atlas", Texture.class, params1);
        assets2.load("spine/geckoType1.atlas", Texture.class, params1);
        assets2.load("spine/geckoType2.atlas", Texture.class, params1);
        assets2.load("spine/geckoType3.atlas", Texture.class, params1);
        assets2.load("spine/geckoType4.atlas", Texture.class, params1);
        assets2.load("spine/level_top.atlas", Texture.class, params1);
        assets2.load("spine/onion_ground.atlas", Texture.class, params1);
        assets2.load("spine/power1.atlas", Texture.class, params1);
        assets2.load("spine/power2.atlas", Texture.class, params1);
        assets2.load("spine/sLocker.atlas", Texture.class, params1);
        assets2.load("spine/snail.atlas", Texture.class, params1);
        assets2.load("spine/bomb.atlas", Texture.class, params1);
        assets2.load("spine/cactus.atlas", Texture.class, params1);
        assets2.load("spine/candle1.atlas", Texture.class, params1);
        assets2.load("spine/play.atlas", Texture.class, params1);
        assets2.load("spine/thunder.atlas", Texture.class, params1);
        assets2.load("spine/play_chicken.atlas", Texture.class, params1);
        assets2.load("spine/hammer.atlas", Texture.class, params1);
        assets2.load("spine/goat.atlas", Texture.class, params1);
        assets2.load("spine/thunder_icon.atlas", Texture.class, params1);
        assets2.load("spine/bomb_icon.atlas", Texture.class, params1);
        assets2.load("spine/hammer_icon.atlas", Texture.class, params1);
        assets2.load("spine/bird.atlas", Texture.class, params1);
        assets2.load("spine/carrot.atlas", Texture.class, params1);
        assets2.load("spine/aqua.atlas", Texture.class, params1);
        assets2.load("spine/butterfly.atlas", Texture.class, params1);
        assets2.load("spine/ong.atlas", Texture.class, params1);
        assets2.load("spine/dog_ice.atlas", Texture.class, params1);
        assets2.load("spine/levelhard_top.atlas", Texture.class, params1);
        assets2.load("spine/pigeon.atlas", Texture.class, params1);
        assets2.load("spine/sheep.atlas", Texture.class, params1);
        assets2.load("spine/bird_egg.atlas", Texture.class, params1);
        // Setting this last enables the hand-off in render once the whole queue has loaded.
        assetsQueued = true;
        RandomBackgroundScene.collectGamePackages();
    }

    /**
     * Stores mode 3, resets the video reward and clears TurnOffPlusCoin, flushing before the
     * switch. It passes LUCKY or HOME to switchScreen according to luckyDay, then frees the logo.
     */
    public void goToNextScreen() {
        PrefsStore.setCurrentMode(3);
        PrefsStore.resetVideoReward();
        PrefsStore.putBoolean("TurnOffPlusCoin", false);
        PrefsStore.flushPrefs();
        if (luckyDay) {
            Game.getInstance().switchScreen(Game.AudioChannel.LUCKY);
        } else {
            Game.getInstance().switchScreen(Game.AudioChannel.HOME);
        }
        unloadLogo();
    }
}

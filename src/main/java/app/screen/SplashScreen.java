/*
 * Splash screen that prepares the app before the first menu. The constructor runs initialize(),
 * which resets the sound, language and font singletons and settles the language preference. It
 * then blocks to load and centre a logo, stamps the last-run time and queues the remaining
 * textures and atlases. Each render() draws the logo stage and advances loading. Once everything
 * queued has loaded, it initializes sound, and enterMenu() opens the lucky screen for a returning
 * player or the home screen otherwise, then drops the logo.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyrira.fruitblock.FruitGame;

import app.board.RegionActor;
import app.levelhard.BaseLevelScreen;
import app.text.FontCache;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import game.board.GamePrefs;

import java.util.ArrayList;
import java.util.Calendar;

public class SplashScreen extends BaseScreen {


    /**
     * Set at the end of queueAssets(); render() will not launch before it is true.
     */
    private boolean assetsQueued = false;
    /**
     * True only when a previous run was recorded more than six hours ago; it picks both the lucky
     * atlas and the lucky screen.
     */
    private boolean returningPlayer = false;
    /**
     * Own reference to the shared AssetManager, separate from the private one in BaseScreen.
     */
    private AssetManager assetManager;
    private ArrayList<Actor> overlayActors;

    /**
     * Guards render() so that sound setup and enterMenu() happen once.
     */
    private boolean launched;

    public SplashScreen()
    {
        overlayActors = new ArrayList<Actor>(5);
        // Assigned here, so the inherited show() finds a stage and skips createStage().
        stage = new BaseLevelScreen();
        assetManager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();
        launched            = false;
        returningPlayer     = false;
        assetsQueued        = false;
        // All setup, including the blocking logo load, happens during construction, before any
        // render().
        initialize();
    }

    private void clearOverlays()
    {
        if (stage != null)
            stage.clear();
        if (overlayActors != null)
            overlayActors.clear();
        // Looked up again from the application listener; a null manager skips the unload.
        AssetManager assetManager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();
        if (assetManager == null) return;
        if (assetManager.isLoaded("backgrounds/logo.jpg")) {
            assetManager.unload("backgrounds/logo.jpg");
        }
    }

    @Override
    public void render(float deltaTime)
    {
        // White background, unlike BaseScreen's black.
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(16384);

        if (stage != null ) {
            stage.act();
            stage.draw();
        }

        // update() comes first in the condition, so it runs every frame and keeps loading even
        // after launch; the flags let the launch happen once, after assets are queued and all have
        // loaded.
        if ( assetManager.update() && !launched && assetsQueued) {

            launched = true;
            SoundManager.getInstance().initialize();

            enterMenu();



        }
    }

    public void initialize() {
        assetManager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();
        // The sound, language and font singletons are reset before the language is chosen.
        SoundManager.getInstance().release();
        LanguageManager.getInstance().reset();
        FontCache.getInstance().release();
        String lang = GamePrefs.getString("CurrentLanguage");

        // Only a stored "en" is kept; any other value, the empty default included, is replaced by
        // the game's reported language and saved. A stored "fr", for example, becomes whatever
        // getLanguage() returns.
        if ( lang.equals("") || !lang.equals("en") ) {

            String systemLang = ScreenManager.getInstance().getGame().getLanguage();
            LanguageManager.getInstance().setLanguage(systemLang);
            GamePrefs.putString("CurrentLanguage", LanguageManager.getInstance().getLanguage());
            GamePrefs.flushPrefs();
        }else{
            LanguageManager.getInstance().setLanguage(lang);
        }


        TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
        textureParams.minFilter = textureParams.magFilter = Texture.TextureFilter.Linear;

        assetManager.load("backgrounds/logo.jpg", Texture.class, textureParams);
         // Blocks until everything queued, the logo included, is loaded, so the texture can be
         // fetched right away.
         assetManager.finishLoading();

            Actor background = new RegionActor(new TextureRegion(assetManager.get("backgrounds/logo.jpg", Texture.class)));

            // Centres the logo; a 480-wide stage and a 400-wide logo give x = 40.
            background.setPosition((stage.getWidth() - background.getWidth()) / 2, (stage.getHeight() - background.getHeight()) / 2);
            stage.addActor(background);


        SoundManager.getInstance().preloadAssets();



        long lastTime = GamePrefs.getLong("LastDateRunGame", 0L);

        // Zero means no run was ever stored, so the current time is recorded and the player is
        // treated as new.
        if(lastTime == 0){
            GamePrefs.putLong("LastDateRunGame", TimeUtils.millis());
            GamePrefs.flushPrefs();
            returningPlayer = false;

        }else {

            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(lastTime);
            // more than six hours since the last recorded run
            if( TimeUtils.millis() >  lastTime + 6*60*60*1000  ){
                GamePrefs.putLong("LastDateRunGame", TimeUtils.millis());
                GamePrefs.flushPrefs();
                returningPlayer = true;

            }
        }




        // Set after the language is settled, since the suffix comes from that language's
        // "font_prefix" string.
        FontCache.getInstance().setFontSuffix(LanguageManager.getInstance().getString("font_prefix"));
        queueAssets();
    }

    /**
     * Queues loads without waiting; the actual loading is advanced by assetManager.update() in
     * render().
     */
    public void queueAssets() {
        TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
        textureParams.minFilter = textureParams.magFilter = Texture.TextureFilter.Linear;



        TextureAtlasLoader.TextureAtlasParameter params = new TextureAtlasLoader.TextureAtlasParameter();
        assetManager.load("dialog_screen.pak", TextureAtlas.class, params);
        assetManager.load("main_icon.pak", TextureAtlas.class, params);

        // lucky.pak is queued only for a returning player, the one case where enterMenu() opens
        // the lucky screen.
        if(returningPlayer) {
            assetManager.load("lucky.pak", TextureAtlas.class, params);
        }

        assetManager.load("backgrounds/play_bg.jpg", Texture.class, textureParams);
        assetManager.load("backgrounds/home_bg.jpg", Texture.class, textureParams);
        assetManager.load("backgrounds/level_bg.jpg", Texture.class, textureParams);
        assetManager.load("backgrounds/board.png", Texture.class, textureParams);
        assetManager.load("backgrounds/pr_jewels.png", Texture.class, textureParams);



        assetManager.load("main_icon_effect.pak", TextureAtlas.class, params);
        assetManager.load("level.pak", TextureAtlas.class, params);

        assetManager.load("spine/ant.atlas", TextureAtlas.class, params);
        assetManager.load("spine/chuot.atlas", TextureAtlas.class, params);
        assetManager.load("spine/cow.atlas", TextureAtlas.class, params);
        assetManager.load("spine/nguoirom.atlas", TextureAtlas.class, params);
        assetManager.load("spine/sau.atlas", TextureAtlas.class, params);
        assetManager.load("spine/toong.atlas", TextureAtlas.class, params);
        assetManager.load("spine/bat.atlas", TextureAtlas.class, params);
        assetManager.load("spine/blocker2.atlas", TextureAtlas.class, params);

        assetManager.load("spine/candle1.atlas", TextureAtlas.class, params);
        assetManager.load("spine/chicken.atlas", TextureAtlas.class, params);
        assetManager.load("spine/dog.atlas", TextureAtlas.class, params);
        assetManager.load("spine/fruit.atlas", TextureAtlas.class, params);
        assetManager.load("spine/geckoType1.atlas", TextureAtlas.class, params);
        assetManager.load("spine/geckoType2.atlas", TextureAtlas.class, params);
        assetManager.load("spine/geckoType3.atlas", TextureAtlas.class, params);
        assetManager.load("spine/geckoType4.atlas", TextureAtlas.class, params);
        assetManager.load("spine/level_top.atlas", TextureAtlas.class, params);
        assetManager.load("spine/onion_ground.atlas", TextureAtlas.class, params);
        assetManager.load("spine/power1.atlas", TextureAtlas.class, params);
        assetManager.load("spine/power2.atlas", TextureAtlas.class, params);
        assetManager.load("spine/sLocker.atlas", TextureAtlas.class, params);
        assetManager.load("spine/snail.atlas", TextureAtlas.class, params);

        assetManager.load("spine/bomb.atlas", TextureAtlas.class, params);
        assetManager.load("spine/cactus.atlas", TextureAtlas.class, params);
        assetManager.load("spine/candle1.atlas", TextureAtlas.class, params);

        assetManager.load("spine/play.atlas", TextureAtlas.class, params);
        assetManager.load("spine/thunder.atlas", TextureAtlas.class, params);
        assetManager.load("spine/play_chicken.atlas", TextureAtlas.class, params);
        assetManager.load("spine/hammer.atlas", TextureAtlas.class, params);




        assetManager.load("spine/goat.atlas", TextureAtlas.class, params);

        assetManager.load("spine/thunder_icon.atlas", TextureAtlas.class, params);
        assetManager.load("spine/bomb_icon.atlas", TextureAtlas.class, params);
        assetManager.load("spine/hammer_icon.atlas", TextureAtlas.class, params);
        assetManager.load("spine/bird.atlas", TextureAtlas.class, params);
        assetManager.load("spine/carrot.atlas", TextureAtlas.class, params);
        assetManager.load("spine/aqua.atlas", TextureAtlas.class, params);
        assetManager.load("spine/butterfly.atlas", TextureAtlas.class, params);
        assetManager.load("spine/ong.atlas", TextureAtlas.class, params);
        assetManager.load("spine/dog_ice.atlas", TextureAtlas.class, params);
        assetManager.load("spine/levelhard_top.atlas", TextureAtlas.class, params);
        assetManager.load("spine/pigeon.atlas", TextureAtlas.class, params);
        assetManager.load("spine/sheep.atlas", TextureAtlas.class, params);
        assetManager.load("spine/bird_egg.atlas", TextureAtlas.class, params);


        // Set after every load call, letting render() launch once update() reports that all loads
        // are done.
        assetsQueued = true;

    }

    /**
     * Resets per-session preferences, switches screen and then removes the logo stage and texture.
     */
    public void enterMenu() {

        GamePrefs.setCurrentMode(3);

        GamePrefs.resetVideoReward();
        GamePrefs.putBoolean("TurnOffPlusCoin",false);
        GamePrefs.flushPrefs();

        if(returningPlayer) {
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LUCKY);
        }else{
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.HOME);
        }

        // Runs after showScreen(), so the splash content is cleared and the logo unloaded once the
        // next screen has been requested.
        clearOverlays();

    }

}

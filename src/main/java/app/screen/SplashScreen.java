package app.screen;

import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.utils.q0;
import com.cyrira.fruitblock.FruitGame;

import e.b.a.p.g.p;
import e.b.a.s.m;
import app.board.RegionActor;
import app.levelhard.BaseLevelScreen;
import app.text.FontCache;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import game.board.GamePrefs;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the logo, applies language and run-time settings, queues the shared assets, then leaves
 * for the next screen once loading finishes.
 */
public class SplashScreen extends BaseScreen {


    private boolean assetsQueued = false;
    private boolean returningPlayer = false;
    private e.b.a.p.e_2 assetManager;
    private ArrayList<e.b.a.v.a.b> overlayActors;

    private boolean launched;

    public SplashScreen()
    {
        overlayActors = new ArrayList<e.b.a.v.a.b>(5);
        // The stage is set here, so show() keeps it and does not call createStage().
        stage = new BaseLevelScreen();
        assetManager = ((FruitGame) e.b.a.g.a.t()).getScene();
        launched            = false;
        returningPlayer     = false;
        assetsQueued        = false;
        // Runs in the constructor, so the logo and the asset queue are set up before show().
        initialize();
    }

    private void clearOverlays()
    {
        if (stage != null)
            stage.X();
        if (overlayActors != null)
            overlayActors.clear();
        e.b.a.p.e_2 assetManager = ((FruitGame) e.b.a.g.a.t()).getScene();
        // Removes the logo only if it is loaded and an asset manager exists.
        if (assetManager == null) return;
        if (assetManager.W("backgrounds/logo.jpg")) {
            assetManager.e0("backgrounds/logo.jpg");
        }
    }

    @Override
    public void a(float deltaTime)
    {
        e.b.a.g.f.c(1f, 1f, 1f, 1f);
        e.b.a.g.f.I(16384);

        if (stage != null ) {
            stage.O();
            stage.Z();
        }

        // launched makes this fire once. assetsQueued means the full queue has been filled first.
        if ( assetManager.f0() && !launched && assetsQueued) {

            launched = true;
            SoundManager.getInstance().initialize();

            enterMenu();



        }
    }

    public void initialize() {
        assetManager = ((FruitGame) e.b.a.g.a.t()).getScene();
        // Sound, language and fonts are reset before they are configured again below.
        SoundManager.getInstance().release();
        LanguageManager.getInstance().reset();
        FontCache.getInstance().release();
        String lang = GamePrefs.getString("CurrentLanguage");

        // Only a stored "en" is kept. Any other stored value is replaced by the system language
        // and saved.
        if ( lang.equals("") || !lang.equals("en") ) {

            String systemLang = ScreenManager.getInstance().getGame().getLanguage();
            LanguageManager.getInstance().setLanguage(systemLang);
            GamePrefs.putString("CurrentLanguage", LanguageManager.getInstance().getLanguage());
            GamePrefs.flushPrefs();
        }else{
            LanguageManager.getInstance().setLanguage(lang);
        }


        p.b textureParams = new p.b();
        textureParams.g = textureParams.f = m.b.Linear;

        // The logo is queued and o() is called before x() fetches it on the next line.
        assetManager.Y("backgrounds/logo.jpg", m.class, textureParams);
         assetManager.o();

            e.b.a.v.a.b background = new RegionActor(new o(assetManager.x("backgrounds/logo.jpg", m.class)));

            // Offsets the logo by half the size difference on each axis, for example (720 - 480) /
            // 2 = 120.
            background.n0((stage.h0() - background.J()) / 2, (stage.e0() - background.y()) / 2);
            stage.R(background);


        SoundManager.getInstance().preloadAssets();



        // On the first run, 0 means no timestamp yet. The current time is stored and the player is
        // not treated as returning.
        long lastTime = GamePrefs.getLong("LastDateRunGame", 0L);

        if(lastTime == 0){
            GamePrefs.putLong("LastDateRunGame", q0.a());
            GamePrefs.flushPrefs();
            returningPlayer = false;

        }else {

            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(lastTime);
            // more than six hours since the last recorded run
            if( q0.a() >  lastTime + 6*60*60*1000  ){
                GamePrefs.putLong("LastDateRunGame", q0.a());
                GamePrefs.flushPrefs();
                returningPlayer = true;

            }
        }




        // Must follow setLanguage, because the suffix comes from the active language's strings.
        FontCache.getInstance().setFontSuffix(LanguageManager.getInstance().getString("font_prefix"));
        // Must follow the time check, because returningPlayer decides whether lucky.pak is queued.
        queueAssets();
    }

    public void queueAssets() {
        p.b textureParams = new p.b();
        textureParams.g = textureParams.f = m.b.Linear;



        e.b.a.p.g.o.a params = new e.b.a.p.g.o.a();
        assetManager.Y("dialog_screen.pak", n.class, params);
        assetManager.Y("main_icon.pak", n.class, params);

        if(returningPlayer) {
            // Only returning players get lucky.pak, which matches the LUCKY screen chosen in
            // enterMenu().
            assetManager.Y("lucky.pak", n.class, params);
        }

        assetManager.Y("backgrounds/play_bg.jpg", m.class, textureParams);
        assetManager.Y("backgrounds/home_bg.jpg", m.class, textureParams);
        assetManager.Y("backgrounds/level_bg.jpg", m.class, textureParams);
        assetManager.Y("backgrounds/board.png", m.class, textureParams);
        assetManager.Y("backgrounds/pr_jewels.png", m.class, textureParams);



        assetManager.Y("main_icon_effect.pak", n.class, params);
        assetManager.Y("level.pak", n.class, params);

        assetManager.Y("spine/ant.atlas", n.class, params);
        assetManager.Y("spine/chuot.atlas", n.class, params);
        assetManager.Y("spine/cow.atlas", n.class, params);
        assetManager.Y("spine/nguoirom.atlas", n.class, params);
        assetManager.Y("spine/sau.atlas", n.class, params);
        assetManager.Y("spine/toong.atlas", n.class, params);
        assetManager.Y("spine/bat.atlas", n.class, params);
        assetManager.Y("spine/blocker2.atlas", n.class, params);

        assetManager.Y("spine/candle1.atlas", n.class, params);
        assetManager.Y("spine/chicken.atlas", n.class, params);
        assetManager.Y("spine/dog.atlas", n.class, params);
        assetManager.Y("spine/fruit.atlas", n.class, params);
        assetManager.Y("spine/geckoType1.atlas", n.class, params);
        assetManager.Y("spine/geckoType2.atlas", n.class, params);
        assetManager.Y("spine/geckoType3.atlas", n.class, params);
        assetManager.Y("spine/geckoType4.atlas", n.class, params);
        assetManager.Y("spine/level_top.atlas", n.class, params);
        assetManager.Y("spine/onion_ground.atlas", n.class, params);
        assetManager.Y("spine/power1.atlas", n.class, params);
        assetManager.Y("spine/power2.atlas", n.class, params);
        assetManager.Y("spine/sLocker.atlas", n.class, params);
        assetManager.Y("spine/snail.atlas", n.class, params);

        assetManager.Y("spine/bomb.atlas", n.class, params);
        assetManager.Y("spine/cactus.atlas", n.class, params);
        assetManager.Y("spine/candle1.atlas", n.class, params);

        assetManager.Y("spine/play.atlas", n.class, params);
        assetManager.Y("spine/thunder.atlas", n.class, params);
        assetManager.Y("spine/play_chicken.atlas", n.class, params);
        assetManager.Y("spine/hammer.atlas", n.class, params);




        assetManager.Y("spine/goat.atlas", n.class, params);

        assetManager.Y("spine/thunder_icon.atlas", n.class, params);
        assetManager.Y("spine/bomb_icon.atlas", n.class, params);
        assetManager.Y("spine/hammer_icon.atlas", n.class, params);
        assetManager.Y("spine/bird.atlas", n.class, params);
        assetManager.Y("spine/carrot.atlas", n.class, params);
        assetManager.Y("spine/aqua.atlas", n.class, params);
        assetManager.Y("spine/butterfly.atlas", n.class, params);
        assetManager.Y("spine/ong.atlas", n.class, params);
        assetManager.Y("spine/dog_ice.atlas", n.class, params);
        assetManager.Y("spine/levelhard_top.atlas", n.class, params);
        assetManager.Y("spine/pigeon.atlas", n.class, params);
        assetManager.Y("spine/sheep.atlas", n.class, params);
        assetManager.Y("spine/bird_egg.atlas", n.class, params);


        // Set last, so render() cannot launch before everything is queued.
        assetsQueued = true;

    }

    public void enterMenu() {

        GamePrefs.setCurrentMode(3);

        GamePrefs.resetVideoReward();
        GamePrefs.putBoolean("TurnOffPlusCoin",false);
        GamePrefs.flushPrefs();

        // Uses the same returningPlayer value that decided whether lucky.pak was queued.
        if(returningPlayer) {
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LUCKY);
        }else{
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.HOME);
        }

        // The logo is removed only after the next screen has been requested.
        clearOverlays();

    }

}

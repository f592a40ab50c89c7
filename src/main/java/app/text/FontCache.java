/*
 * Loads bitmap fonts by name through the AssetManager that the application listener returns from
 * getScene, and each load issued here uses linear min and mag filtering. setFontSuffix queues the
 * eighteen base fonts, records their paths in fontPaths and then calls switchFontSuffix.
 * switchFontSuffix can unload the previous suffix's files and then queues the files named with the
 * new suffix. loadFont maps a name to a path, inserting the suffix only for listed paths, and
 * blocks until that one asset is ready. One shared instance comes from getInstance until release
 * drops it.
 */
package app.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.cyrira.fruitblock.FruitGame;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FontCache {

    private static FontCache instance;
    private HashMap<String, BitmapFont> fonts;

    /**
     * Text inserted before the dot of a font path, e.g. "_hd" turns fonts/button.fnt into
     * fonts/button_hd.fnt; the empty string leaves paths unchanged.
     */
    private String fontSuffix;
    /**
     * Base paths of the fonts that take a suffix; it stays null until setFontSuffix fills it, and
     * until then loadFont uses plain paths.
     */
    private ArrayList<String> fontPaths;
    private boolean cacheEnabled;

    public FontCache() {
        fontSuffix = "";
        fonts = null;
        cacheEnabled = false;
    }

    // Load the font
    private BitmapFont loadFont(String name) {

        // Only paths listed in fontPaths get the suffix: with "_hd", name "button" becomes
        // fonts/button_hd.fnt, while a name outside the list keeps the plain path.
        String fontFile = "fonts/" + name + ".fnt";

        if (fontPaths != null && fontPaths.contains(fontFile)) {
            fontFile = fontFile.replace(".", fontSuffix + ".");
        }

        AssetManager manager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();

        // A font that switchFontSuffix queued but has not finished counts as not loaded. It is
        // requested here, and finishLoadingAsset waits for just this asset so that get below can
        // return it.
        if (!manager.isLoaded(fontFile)) {
            // Font loader parameters with linear filtering
            BitmapFontLoader.BitmapFontParameter textureParams = new BitmapFontLoader.BitmapFontParameter();
            textureParams.minFilter = textureParams.magFilter = Texture.TextureFilter.Linear;

            manager.load(fontFile, BitmapFont.class, textureParams);
            manager.finishLoadingAsset(fontFile);
        }

        return manager.get(fontFile, BitmapFont.class);
    }


    /**
     * Returns the shared cache, creating it on the first call or after release.
     */
    public static FontCache getInstance() {
        if (instance == null)
            instance = new FontCache();

        return instance;
    }

    // Unload fonts
    private void unloadFonts(String suffix) {

        // For each base path, unloads the file carrying the given suffix if the manager holds it;
        // a null suffix does nothing. With "" the files are the base fonts themselves.
        AssetManager manager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();

        if (suffix != null) {
            for (String fontFile : fontPaths) {
                if (manager.isLoaded(fontFile.replace(".", suffix + "."))) {
                    manager.unload(fontFile.replace(".", suffix + "."));
                }
            }
        }
    }

    // Clear the cached fonts
    private void clearCache() {

        if (fonts != null) {
            fonts.clear();
            fonts = null;
        }
    }

    // Load all fonts and set the font suffix
    public void setFontSuffix(String suffix) {

        // Stored before switchFontSuffix runs, so there the old and new suffix are equal; the
        // forced call skips unloading and still queues every suffixed file.
        fontSuffix = suffix;

        // Font loader parameters with linear filtering
        BitmapFontLoader.BitmapFontParameter textureParams = new BitmapFontLoader.BitmapFontParameter();
        textureParams.minFilter = textureParams.magFilter = Texture.TextureFilter.Linear;

        AssetManager manager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();

        manager.load("fonts/Type1.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/Type2.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/Type3.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/Type4.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/Bomb.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/monster.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/fntLevelNumber.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/dialog_text.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/button.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/play_move.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/button_level.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/button_green.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/win_text.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/play_level.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/text_move.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/fntCoin.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/fntfreecoin.fnt", BitmapFont.class, textureParams);
        manager.load("fonts/fntaqua.fnt", BitmapFont.class, textureParams);



        // fontPaths is created and filled here before the first switch, because the loops below and
        // unloadFonts iterate over it.
        if (fontPaths == null) {
            fontPaths = new ArrayList<String>(Arrays.asList(
                    "fonts/Type1.fnt", "fonts/Type2.fnt", "fonts/Type3.fnt", "fonts/Type4.fnt",
                    "fonts/Bomb.fnt", "fonts/monster.fnt", "fonts/fntLevelNumber.fnt",
                    "fonts/dialog_text.fnt", "fonts/button.fnt", "fonts/play_move.fnt",
                    "fonts/button_level.fnt", "fonts/button_green.fnt", "fonts/win_text.fnt",
                    "fonts/play_level.fnt", "fonts/text_move.fnt", "fonts/fntCoin.fnt",
                    "fonts/fntfreecoin.fnt", "fonts/fntaqua.fnt"));
        }

        switchFontSuffix(suffix, true);

    }

    // Change the font suffix
    public void switchFontSuffix(String suffix, boolean forceReload) {
        String previousSuffix;

        if (fontSuffix.equals(suffix) && !forceReload) {
            return;
        }

        // Kept because the branches below unload the old suffix's files after fontSuffix has
        // already changed.
        previousSuffix = fontSuffix;
        fontSuffix = suffix;

        AssetManager manager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();

        cacheEnabled = false;

        // shouldCache returns false for any suffix, so the else branch is the one that runs.
        if (fontSuffix != null && shouldCache(fontSuffix)) {
            cacheEnabled = true;

            if (!shouldCache(previousSuffix) && !forceReload) {
                unloadFonts(previousSuffix);
            }
        } else {
            // Example without force, going from "" to "_hd": unloadFonts("") unloads the plain
            // files, then the loop queues fonts/Type1_hd.fnt and the other seventeen.
            if (shouldCache(previousSuffix)) {
                clearCache();
            } else if (!forceReload) {
                unloadFonts(previousSuffix);
            }

            // Font loader parameters with linear filtering
            BitmapFontLoader.BitmapFontParameter textureParams = new BitmapFontLoader.BitmapFontParameter();
            textureParams.minFilter = textureParams.magFilter = Texture.TextureFilter.Linear;

            for (String fontFile : fontPaths) {
                manager.load(fontFile.replace(".", fontSuffix + "."), BitmapFont.class, textureParams);
            }

        }

    }

    // Drop the singleton instance
    public void release() {
        // Clears only the static reference; loaded fonts remain in the AssetManager, and callers
        // holding this object keep it.
        instance = null;
    }

    // Get a font by name
    public BitmapFont getFont(String name, String chars) {


        String fontFile = "fonts/" + name + ".fnt";


        if (fontPaths != null && fontPaths.contains(fontFile)) {
        }

        return loadFont(name);
    }

    // Get a font, using the cache when it is enabled
    public BitmapFont getFontCached(String name, String chars, boolean overrideCache) {


        // Both flags must be true to use the map. The first request for a name loads the font with
        // a fixed character string and stores it under that name, and later requests return that
        // same object.
        if (cacheEnabled && overrideCache) {

            if (fonts.containsKey(name)) {
                return fonts.get(name);
            } else {


                BitmapFont font;

                font = getFont(name, "1234567890.-+:/\\ ");

                fonts.put(name, font);

                return font;
            }
        }

        return getFont(name, chars);
    }

    /**
     * Decides whether a suffix uses the name map; returning false keeps cacheEnabled false.
     */
    private boolean shouldCache(String suffix) {
        return false;

    }

}

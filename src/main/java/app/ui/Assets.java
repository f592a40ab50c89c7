/*
 * Supplies texture atlases and background textures, loading each one synchronously through the
 * AssetManager held by the running FruitGame. Each atlas getter caches its result in a static
 * field and fills it on first use through loadAtlas. Backgrounds are not cached here, and each
 * call wraps the manager's texture in a new region. Every method needs the application listener to
 * be a FruitGame whose getScene returns the manager.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.cyrira.fruitblock.FruitGame;

import app.text.LanguageManager;

public class Assets {
   /**
    * Each cached atlas stays null until its getter first runs, and becomes null again after
    * clearAtlases.
    */
   private static TextureAtlas dialogAtlas;
   private static TextureAtlas mainIconAtlas;
   private static TextureAtlas mainIconAtlasAlt;
   private static TextureAtlas levelAtlas;
   private static TextureAtlas effectAtlas;
   private static TextureAtlas playAtlas;

   public static TextureAtlas getDialogAtlas() {
      if (dialogAtlas == null) {
         dialogAtlas = loadAtlas("dialog_screen.pak");
      }
      return dialogAtlas;
   }

   public static TextureAtlas getMainIconAtlas() {
      if (mainIconAtlas == null) {
         mainIconAtlas = loadAtlas("main_icon.pak");
      }
      return mainIconAtlas;
   }

   /**
    * Uses the same path as getMainIconAtlas, and loadAtlas returns the manager's loaded instance,
    * so both fields end up holding the same atlas while it stays loaded.
    */
   public static TextureAtlas getMainIconAtlasAlt() {
      if (mainIconAtlasAlt == null) {
         mainIconAtlasAlt = loadAtlas("main_icon.pak");
      }
      return mainIconAtlasAlt;
   }

   public static TextureAtlas getLevelAtlas() {
      if (levelAtlas == null) {
         levelAtlas = loadAtlas("level.pak");
      }
      return levelAtlas;
   }

   public static TextureAtlas getEffectAtlas() {
      if (effectAtlas == null) {
         effectAtlas = loadAtlas("main_icon_effect.pak");
      }
      return effectAtlas;
   }

   public static TextureAtlas getPlayAtlas() {
      if (playAtlas == null) {
         playAtlas = loadAtlas("play_screen.pak");
      }
      return playAtlas;
   }

   /**
    * Blocks until this one asset is ready. The isLoaded check keeps a second call from queueing
    * the path again.
    */
   public static TextureAtlas loadAtlas(String path) {
      AssetManager manager = ((FruitGame)Gdx.app.getApplicationListener()).getScene();
      if (!manager.isLoaded(path)) {
         manager.load(path, TextureAtlas.class);
         manager.finishLoadingAsset(path);
      }

      return manager.get(path, TextureAtlas.class);
   }

   public static TextureRegion getPlayBackground() {
      return loadBackground("backgrounds/play_bg.jpg");
   }

   public static TextureRegion getHomeBackground() {
      return loadBackground("backgrounds/home_bg.jpg");
   }

   public static TextureRegion loadBackground(String path) {
      AssetManager manager = ((FruitGame)Gdx.app.getApplicationListener()).getScene();
      if (!manager.isLoaded(path)) {
         manager.load(path, Texture.class);
         manager.finishLoadingAsset(path);
      }

      // A fresh region is made on each call around the one shared texture, so flipping or cropping
      // it leaves other callers' regions alone.
      return new TextureRegion(manager.get(path, Texture.class));
   }

   public static TextureRegion getLevelBackground() {
      return loadBackground("backgrounds/level_bg.jpg");
   }

   public static TextureRegion getJewelsBackground() {
      AssetManager manager = ((FruitGame)Gdx.app.getApplicationListener()).getScene();
      if (!manager.isLoaded("backgrounds/pr_jewels.png")) {
         manager.load("backgrounds/pr_jewels.png", Texture.class);
         manager.finishLoadingAsset("backgrounds/pr_jewels.png");
      }

      return new TextureRegion(manager.get("backgrounds/pr_jewels.png", Texture.class));
   }

   /**
    * Only forgets the cached references and unloads nothing, so the next getter call gets the
    * atlas back from the manager.
    */
   public static void clearAtlases() {
      levelAtlas = null;
      dialogAtlas = null;
      effectAtlas = null;
      playAtlas = null;
      mainIconAtlas = null;
      mainIconAtlasAlt = null;
   }

   /**
    * Builds a name such as language_en.pak from the current language and loads it only if that
    * file exists. The atlas is not returned and stays in the manager for later loadAtlas calls.
    */
   public static void loadLanguageAtlas() {
      String path = "language_" + LanguageManager.getInstance().getLanguage() + ".pak";
      if (UiFactory.assetExists(path)) {
         loadAtlas(path);
      }

   }
}

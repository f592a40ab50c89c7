/*
 * Builds the shared AssetManager and PolygonSpriteBatch when libGDX calls create, raises a stored
 * launch counter, and then opens the loading screen through the ScreenManager singleton. Apart
 * from the two getters and the two locale helpers, every public method only forwards its arguments
 * to the Platform passed in, so how they behave depends on which Platform the launcher supplies.
 * The asset manager and batch stay null until create runs and are released again in dispose.
 */
package com.cyrira.fruitblock;

import java.util.Locale;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import app.game.Platform;
import app.text.ScreenManager;
import game.board.GameListener;
import game.board.GamePrefs;

/**
 * The libGDX application. It owns the AssetManager every screen loads through and the batch the
 * Spine actors draw with, and hands the platform calls (ads, store, Play Games, analytics) on to
 * the Platform given by the launcher.
 */
public class FruitGame extends Game {

    /**
     * Set once at construction; each ad, store, Play Games and analytics method calls through it
     * and adds no checks or state of its own.
     */
    private final Platform platform;
    private AssetManager scene;
    private PolygonSpriteBatch batch;

    public FruitGame(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        scene = new AssetManager();
        batch = new PolygonSpriteBatch();
        // AppOpenManager and the level page read launch_count.
        GamePrefs.putLong("launch_count", GamePrefs.getLong("launch_count", 0L) + 1);
        // Writes the new count out at once, so it is kept even if the app is killed before any
        // later flush; the first launch stores 1.
        GamePrefs.flushPrefs();
        // Shown last, after the asset manager and batch exist, so getScene and getBatch return
        // built objects from this point on.
        ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LOADING);
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen first, so that screen still has a live asset
        // manager and batch while it hides.
        super.dispose();
        scene.dispose();
        batch.dispose();
    }

    public AssetManager getScene() {
        return scene;
    }

    public PolygonSpriteBatch getBatch() {
        return batch;
    }

    /** The device language code, for example "en". */
    public String getLanguage() {
        // Gives the lowercase language code of the JVM default locale, so it follows the system
        // settings at the time of the call.
        return Locale.getDefault().getLanguage();
    }

    /** The name of a language, written in that language. */
    public String localize(String code) {
        // The same locale is used as both the language and the display locale, so "fr" gives
        // "français" rather than "French".
        Locale locale = new Locale(code);
        return locale.getDisplayLanguage(locale);
    }

    // Ads.

    public void showBanner() {
        platform.showBanner();
    }

    public void hideBanner() {
        platform.hideBanner();
    }

    public void setBannerVisible(boolean visible) {
        // Makes the same platform calls as showBanner and hideBanner, so a boolean toggle acts
        // exactly like calling those directly.
        if (visible) {
            platform.showBanner();
        } else {
            platform.hideBanner();
        }
    }

    public void showSmartWall(int mode) {
        platform.showSmartWall(mode);
    }

    public void showDirectSmartWall(GameListener.Callback callback) {
        platform.showDirectSmartWall(callback);
    }

    public void showRewardedVideo(GameListener.StateListener listener) {
        platform.showRewardedVideo(listener);
    }

    public void checkVideoReady(GameListener.Callback callback) {
        platform.checkVideoReady(callback);
    }

    // UI and system.

    public String getStatus() {
        return platform.getStatus();
    }

    public void setInputEnabled(boolean enabled) {
        platform.setInputEnabled(enabled);
    }

    public void resetState() {
        platform.resetState();
    }

    public void showToast(String text) {
        platform.showToast(text);
    }

    public void exitGame() {
        platform.exitGame();
    }

    public void rateApp() {
        platform.rateApp();
    }

    public void openStoreLink(String packageName) {
        platform.openStoreLink(packageName);
    }

    public void openMoreGames() {
        platform.openMoreGames();
    }

    // Play Games.

    public void submitScore(int score) {
        platform.submitScore(score);
    }

    public void showAchievements() {
        platform.showAchievements();
    }

    // Analytics.

    public void logEvent(String category, String action, String label) {
        platform.logEvent(category, action, label);
    }

    public void logScreen(String name) {
        platform.logScreen(name);
    }

    public void logLanguage(String language) {
        platform.logLanguage(language);
    }

    public void logGameMode(int mode) {
        platform.logGameMode(mode);
    }

    public void logReplay(int mode) {
        platform.logReplay(mode);
    }

    public void logLevelUnlock(int mode, int level) {
        platform.logLevelUnlock(mode, level);
    }

    public void logLevelEvent(int level, int mode, int score, int fails) {
        platform.logLevelEvent(level, mode, score, fails);
    }

    public void trackLevelResult(int totalStars, int mode) {
        platform.trackLevelResult(totalStars, mode);
    }

    public void reportLevelStats(int mode, int level, int score, int stars, int fails, int difficulty) {
        platform.reportLevelStats(mode, level, score, stars, fails, difficulty);
    }

    public void trackLevelDetails(int score, int level, boolean isNewLevel, int stars, int mode) {
        platform.trackLevelDetails(score, level, isNewLevel, stars, mode);
    }

    public void trackLevelProgress(int mode, int score, int stars) {
        platform.trackLevelProgress(mode, score, stars);
    }

    public void flush() {
        platform.flush();
    }

    /** CoinShopDialog's buy buttons; the callback runs only if the purchase went through. */
    public void purchase(String productId, GameListener.Callback callback) {
        platform.purchase(productId, callback);
    }
}

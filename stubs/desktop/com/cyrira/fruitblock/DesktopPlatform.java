/*
 * Each answer that reaches the game goes through Gdx.app.postRunnable, so it runs on the render
 * thread in a later frame, never inside the call that asked for it.
 */
package com.cyrira.fruitblock;

import com.badlogic.gdx.Gdx;

import app.game.Platform;
import game.board.GameListener;

/**
 * Stand-in for the platform services on the desktop: there are no ad, store, Play Games or
 * analytics services here. A rewarded video ends rewarded and a direct interstitial ends at once,
 * banners and the other interstitials show nothing, store links, leaderboards and analytics are
 * only logged, and a purchase answers unpaid.
 */
public class DesktopPlatform implements Platform {

    private static final String TAG = "Platform";

    public void showBanner() {
    }

    public void hideBanner() {
    }

    public void showSmartWall(int count) {
    }

    public void showDirectSmartWall(final GameListener.Callback callback) {
        Gdx.app.log(TAG, "interstitial shown");
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                callback.run();
            }
        });
    }

    public void showRewardedVideo(final GameListener.StateListener listener) {
        Gdx.app.log(TAG, "rewarded video watched");
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void checkVideoReady(final GameListener.Callback callback) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                callback.run();
            }
        });
    }

    public String getStatus() {
        return "";
    }

    public void setInputEnabled(boolean enabled) {
    }

    public void resetState() {
    }

    public void showToast(String text) {
        Gdx.app.log(TAG, "toast: " + text);
    }

    public void exitGame() {
        Gdx.app.exit();
    }

    public void rateApp() {
        Gdx.app.log(TAG, "rate app");
    }

    public void openStoreLink(String packageName) {
        Gdx.app.log(TAG, "store link: " + packageName);
    }

    public void openMoreGames() {
        Gdx.app.log(TAG, "more games");
    }

    public void submitScore(int score) {
        Gdx.app.log(TAG, "leaderboard score: " + score);
    }

    public void showAchievements() {
        Gdx.app.log(TAG, "achievements");
    }

    public void logEvent(String category, String action, String label) {
        Gdx.app.log(TAG, "event " + category + "/" + action + "/" + label);
    }

    public void logScreen(String name) {
        Gdx.app.log(TAG, "screen " + name);
    }

    public void logLanguage(String language) {
        Gdx.app.log(TAG, "language " + language);
    }

    public void logGameMode(int mode) {
        Gdx.app.log(TAG, "game mode " + mode);
    }

    public void logReplay(int mode) {
        Gdx.app.log(TAG, "replay " + mode);
    }

    public void logLevelUnlock(int mode, int level) {
        Gdx.app.log(TAG, "unlock " + mode + "_" + level);
    }

    public void logLevelEvent(int level, int mode, int score, int fails) {
        Gdx.app.log(TAG, "level " + mode + "_" + level + " score " + score + " fails " + fails);
    }

    public void trackLevelResult(int totalStars, int mode) {
        Gdx.app.log(TAG, "stars " + totalStars + " mode " + mode);
    }

    public void reportLevelStats(int mode, int level, int score, int stars, int fails, int difficulty) {
        Gdx.app.log(TAG, "stats " + mode + "_" + level + " " + score + " " + stars + " " + fails + " " + difficulty);
    }

    public void trackLevelDetails(int score, int level, boolean isNewLevel, int stars, int mode) {
        Gdx.app.log(TAG, "details " + mode + "_" + level + " " + score + " " + stars + " " + isNewLevel);
    }

    public void trackLevelProgress(int mode, int score, int stars) {
        Gdx.app.log(TAG, "progress " + mode + " " + score + " " + stars);
    }

    public void flush() {
    }

    public void purchase(String productId, GameListener.Callback callback) {
        // No store here: the purchase is not paid, so the callback does not run.
        Gdx.app.log(TAG, "purchase " + productId + ": not paid");
    }
}

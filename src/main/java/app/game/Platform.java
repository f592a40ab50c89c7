package app.game;

import game.board.GameListener;

/**
 * The platform side of FruitGame: ads, Play Games, store links, toasts and analytics. The Android
 * activity implements it over com.cyrira.util; the desktop launcher passes a plain stand-in.
 * Callbacks may be called from another thread; the game expects them on the GL thread, so an
 * implementation posts them through Gdx.app.postRunnable.
 */
public interface Platform {

    /** Shows the banner ad. */
    void showBanner();

    /** Hides the banner ad. */
    void hideBanner();

    /** Shows an interstitial on every n-th call (level pages pass 4, WinDialog the mode id). */
    void showSmartWall(int count);

    /** Shows an interstitial now; the callback runs only if one was shown. */
    void showDirectSmartWall(GameListener.Callback callback);

    /** Plays a rewarded video and reports whether it was watched to the end. */
    void showRewardedVideo(GameListener.StateListener listener);

    /** The callback runs only when a rewarded video is ready. */
    void checkVideoReady(GameListener.Callback callback);

    /** Called when a dialog is closed or opened (BaseDialog). */
    String getStatus();

    /** Called with false when a dialog is opened (BaseDialog). */
    void setInputEnabled(boolean enabled);

    /** Called when the shop dialog is opened. */
    void resetState();

    void showToast(String text);

    void exitGame();

    /** Opens this game's store page to rate it. */
    void rateApp();

    /** Opens the store page of the given package. */
    void openStoreLink(String packageName);

    /** Opens the developer's page in the store. */
    void openMoreGames();

    /** Submits the total of stars to the leaderboard, then shows it. */
    void submitScore(int score);

    void showAchievements();

    // Analytics.

    void logEvent(String category, String action, String label);

    void logScreen(String name);

    void logLanguage(String language);

    void logGameMode(int mode);

    void logReplay(int mode);

    void logLevelUnlock(int mode, int level);

    void logLevelEvent(int level, int mode, int score, int fails);

    void trackLevelResult(int totalStars, int mode);

    void reportLevelStats(int mode, int level, int score, int stars, int fails, int difficulty);

    void trackLevelDetails(int score, int level, boolean isNewLevel, int stars, int mode);

    void trackLevelProgress(int mode, int score, int stars);

    /** Sends the pending analytics. */
    void flush();

    /** Buys a store product (a coin pack); the callback runs only if the purchase went through. */
    void purchase(String productId, GameListener.Callback callback);
}

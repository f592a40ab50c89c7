package com.cyrira.fruitblock;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cyrira.util.AdsManager;
import com.cyrira.util.GameHelper;
import com.cyrira.util.Helper;
import com.cyrira.util.MyFirebaseDatabase;
import com.cyrira.util.MyGamePlayServices;

import app.game.Platform;
import game.board.GameListener;
import game.board.GamePrefs;

/**
 * The Android start: FruitGame in a libGDX view, under the layout that holds the banner, with its
 * platform calls handed to com.cyrira.util. The game calls in on its GL thread, so Android work
 * moves to the UI thread, and answers go back to the game through postRunnable.
 */
public class PikachuActivity extends AndroidApplication implements Platform {

    private static final String TAG = "Platform";
    private GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(initializeForView(new FruitGame(this), new AndroidApplicationConfiguration()));
        setContentView(layout);
        GamePrefs.putBoolean("is_active_openadv", getResources().getBoolean(R.bool.is_active_openadv));
        GamePrefs.flushPrefs();
        AdsManager.getInstance().init(this, layout, GamePrefs.isDisplayAdv(), savedInstanceState);
        MyFirebaseDatabase.getInstance().init(this);
        gameHelper = new GameHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().onResumeAfter();
        // Also on the way back from the Play Games sign-in: init replays the request that needed it.
        MyGamePlayServices.getInstance().init(this);
    }

    @Override
    protected void onPause() {
        AdsManager.getInstance().onPauseAfter();
        super.onPause();
    }

    /** The callback, run on the game's thread. */
    private GameListener.Callback onGame(final GameListener.Callback callback) {
        return () -> postRunnable(callback::run);
    }

    public void showBanner() {
        runOnUiThread(() -> AdsManager.getInstance().showBanner());
    }

    public void hideBanner() {
        runOnUiThread(() -> AdsManager.getInstance().hideBanner());
    }

    public void showSmartWall(int count) {
        runOnUiThread(() -> AdsManager.getInstance().showSmartWall(count));
    }

    public void showDirectSmartWall(GameListener.Callback callback) {
        runOnUiThread(() -> AdsManager.getInstance().showDirectSmartWall(onGame(callback)));
    }

    public void showRewardedVideo(final GameListener.StateListener listener) {
        runOnUiThread(() -> AdsManager.getInstance().showRewardedVideo(new GameListener.StateListener() {
            public void onSuccess() {
                postRunnable(listener::onSuccess);
            }

            public void onFailure() {
                postRunnable(listener::onFailure);
            }
        }));
    }

    public void checkVideoReady(GameListener.Callback callback) {
        runOnUiThread(() -> AdsManager.getInstance().isHaveRewardedVideo(onGame(callback)));
    }

    public String getStatus() {
        return "";
    }

    public void setInputEnabled(boolean enabled) {
    }

    public void resetState() {
    }

    public void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    public void exitGame() {
        exit();
    }

    public void rateApp() {
        runOnUiThread(() -> Helper.gotoApp(this));
    }

    public void openStoreLink(String packageName) {
        runOnUiThread(() -> Helper.gotoApp(this, "id=" + packageName));
    }

    public void openMoreGames() {
        runOnUiThread(() -> Helper.moreApp(this));
    }

    public void submitScore(int score) {
        runOnUiThread(() -> MyGamePlayServices.getInstance().submitScoreLeaderboard(this, score));
    }

    public void showAchievements() {
        runOnUiThread(() -> MyGamePlayServices.getInstance().onShowAchievementsRequested(this));
    }

    // Analytics: the app has no analytics library, so the events are logged.

    public void logEvent(String category, String action, String label) {
        log(TAG, "event " + category + "/" + action + "/" + label);
    }

    public void logScreen(String name) {
        log(TAG, "screen " + name);
    }

    public void logLanguage(String language) {
        log(TAG, "language " + language);
    }

    public void logGameMode(int mode) {
        log(TAG, "game mode " + mode);
    }

    public void logReplay(int mode) {
        log(TAG, "replay " + mode);
    }

    /** The game calls this before it advances the last level, as updateLastLevelToFirebase asks. */
    public void logLevelUnlock(int mode, int level) {
        log(TAG, "unlock " + mode + "_" + level);
        MyFirebaseDatabase.getInstance().updateLastLevelToFirebase(mode, level);
    }

    public void logLevelEvent(int level, int mode, int score, int fails) {
        log(TAG, "level " + mode + "_" + level + " score " + score + " fails " + fails);
    }

    public void trackLevelResult(int totalStars, int mode) {
        log(TAG, "stars " + totalStars + " mode " + mode);
    }

    /** The level's crowd averages in the Firebase database. */
    public void reportLevelStats(int mode, int level, int score, int stars, int fails, int difficulty) {
        MyFirebaseDatabase.getInstance().averageLevel(mode, level, score, stars, fails, difficulty);
    }

    /** A won level to the stats server, off the game's thread; the game hands over no time or moves, so 0 goes for them. */
    public void trackLevelDetails(int score, int level, boolean isNewLevel, int stars, int mode) {
        new Thread(() -> gameHelper.submitWinLevel(this, level, 0, 0, score, mode)).start();
    }

    public void trackLevelProgress(int mode, int score, int stars) {
        log(TAG, "progress " + mode + " " + score + " " + stars);
    }

    public void flush() {
    }

    public void purchase(String productId, GameListener.Callback callback) {
        // The app has no billing library: the purchase is not paid, so the callback does not run.
        log(TAG, "purchase " + productId + ": not paid");
    }
}

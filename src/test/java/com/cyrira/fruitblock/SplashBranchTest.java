/*
 * Relaunches the loading screen inside the running desktop game to test its choices. The time
 * since LastDateRunGame decides between the daily reward stage and home. An empty stored language
 * under an untranslated system locale falls back to English texts.
 */
package com.cyrira.fruitblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.utils.TimeUtils;

import app.levelhard.HomeScreen;
import app.levelhard.LuckyStage;
import app.text.LanguageManager;
import app.text.ScreenManager;
import game.board.GamePrefs;

/** The choices the loading screen makes: daily reward or home, and the language. */
public class SplashBranchTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
    }

    /** Shows the loading screen anew, as a new launch does. */
    private static void relaunch() throws Exception {
        GameHarness.onGl(() -> {
            // The screen manager is reset before LOADING is shown, so the loading screen runs as
            // it does at a new launch.
            ScreenManager.getInstance().reset();
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LOADING);
            return null;
        });
    }

    private static void lastRunHoursAgo(int hours) throws Exception {
        GameHarness.onGl(() -> {
            // The long literal keeps the hours-to-milliseconds product in long arithmetic.
            GamePrefs.putLong("LastDateRunGame", TimeUtils.millis() - hours * 3600000L);
            GamePrefs.flushPrefs();
            return null;
        });
    }

    @Test
    public void moreThanSixHoursAwayGoesToTheDailyRewardElseHome() throws Exception {
        // Seven hours and then five sit on either side of the six-hour line the test name
        // describes.
        lastRunHoursAgo(7);
        relaunch();
        GameHarness.waitFor(() -> GameHarness.stage() instanceof LuckyStage, 30000);

        lastRunHoursAgo(5);
        relaunch();
        GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 30000);
    }

    @Test
    public void aLanguageWithoutTextsFallsBackToEnglish() throws Exception {
        Locale system = Locale.getDefault();
        try {
            // French is set as the default locale to trigger the fallback, and the finally block
            // restores the system locale for later tests.
            Locale.setDefault(Locale.FRENCH);
            GameHarness.onGl(() -> {
                GamePrefs.putString("CurrentLanguage", "");
                GamePrefs.flushPrefs();
                return null;
            });
            relaunch();
            GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 30000);
            assertEquals("en", GameHarness.onGl(() -> GamePrefs.getString("CurrentLanguage")));
            assertEquals("5 moves left!", GameHarness.onGl(() -> LanguageManager.getInstance().getString("5_move_remain")));
        } finally {
            Locale.setDefault(system);
        }
    }
}

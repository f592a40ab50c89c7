package com.cyrira.util;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.badlogic.gdx.utils.Array;
import com.cyrira.fruitblock.PikachuActivity;

import game.board.GamePrefs;

/**
 * Starts PikachuActivity under Robolectric as Android does, and stands in for the game's GL
 * thread, which does not run here. (Mind: libGDX waits for its GL thread when the activity is
 * paused after a second resume, so a test pauses at most once after setup.)
 */
final class AndroidHarness {

    static ActivityController<PikachuActivity> start() {
        // GamePrefs keeps the preferences of the application it first saw; each test has a new one.
        GamePrefs.clearPrefs();
        ActivityController<PikachuActivity> controller = Robolectric.buildActivity(PikachuActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what is due on the main thread: the answers of the ad, Play Games and Firebase services. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the platform handed to the game's GL thread. */
    static void runGameThread(PikachuActivity activity) {
        Array<Runnable> posted = activity.getRunnables();
        Runnable[] runnables;
        synchronized (posted) {
            runnables = posted.toArray(Runnable.class);
            posted.clear();
        }
        for (Runnable runnable : runnables) runnable.run();
    }

    /** Lets the main thread's clock and real time pass until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}

package com.cyrira.fruitblock;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.levelhard.HomeScreen;

/**
 * Runs FruitGame as DesktopLauncher does, in an lwjgl3 window on its own thread, with the
 * preferences in a fresh folder. One game per JVM (surefire forks one per test class).
 */
public final class GameHarness {

    private static FruitGame game;
    private static volatile Throwable failure;

    private GameHarness() {
    }

    public static synchronized FruitGame start() throws Exception {
        if (game != null) {
            return game;
        }
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("FruitGame test");
        config.setWindowedMode(384, 640);
        config.setPreferencesConfig(Files.createTempDirectory("prefs").toString() + "/",
                com.badlogic.gdx.Files.FileType.Absolute);
        game = new FruitGame(new DesktopPlatform());
        Thread thread = new Thread(() -> new Lwjgl3Application(game, config), "gdx");
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler((t, e) -> failure = e);
        thread.start();
        long end = System.currentTimeMillis() + 30000;
        while (Gdx.app == null || game.getScreen() == null) {
            check(end);
            Thread.sleep(20);
        }
        return game;
    }

    /** Starts the game, or takes the running one, and waits until loading ends on the home screen. */
    public static void startAtHome() throws Exception {
        start();
        waitFor(() -> stage() instanceof HomeScreen, 30000);
    }

    /** Runs the call on the GL thread and returns its result. */
    public static <T> T onGl(final Callable<T> call) throws Exception {
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable e) {
                result[1] = e;
            }
            done.countDown();
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            check(end);
        }
        if (result[1] instanceof Exception) {
            throw (Exception) result[1];
        }
        if (result[1] != null) {
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Waits, frame by frame, until the condition holds on the GL thread. */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!onGl(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(30);
        }
    }

    /** Waits until the given number of seconds of frames have passed. */
    public static void frames(float seconds) throws Exception {
        Thread.sleep((long) (seconds * 1000));
        onGl(() -> null);
    }

    /** The stage that takes the input now. */
    public static Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** The first visible actor of the type on the stage, or null. */
    public static <T extends Actor> T find(Class<T> type) {
        return find(stage().getRoot(), type);
    }

    public static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor child : group.getChildren()) {
            if (!child.isVisible()) {
                continue;
            }
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Group) {
                T found = find((Group) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the centre of the actor through the stage's input, as a finger would. */
    public static void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tapStage(point.x, point.y);
    }

    /** Taps the stage at stage coordinates. */
    public static void tapStage(float x, float y) {
        Stage stage = stage();
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(x, y));
        stage.touchDown((int) screen.x, (int) screen.y, 0, 0);
        stage.touchUp((int) screen.x, (int) screen.y, 0, 0);
    }

    private static void check(long end) {
        if (failure != null) {
            throw new AssertionError("the game stopped", failure);
        }
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
        }
    }
}

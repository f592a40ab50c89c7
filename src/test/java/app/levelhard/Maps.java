package app.levelhard;

import java.util.concurrent.Callable;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cyrira.fruitblock.GameHarness;

import app.board.CoinBadge;
import app.board.SpinButton;
import app.board.TextureActor;
import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;
import game.board.GamePrefs;

/** Finds map buttons by their art and opens the maps, for the map and coin tests. */
public final class Maps {

    private Maps() {
    }

    /** Starts the game and taps the home's play button, which opens the level map. */
    public static void playFromHome() throws Exception {
        GameHarness.startAtHome();
        GameHarness.frames(0.5f);
        tap(gl(() -> playButton(GameHarness.stage().getRoot())), 0);
        GameHarness.waitFor(() -> GameHarness.stage() instanceof LevelStage && GameHarness.find(CoinBadge.class) != null, 20000);
        GameHarness.frames(0.5f);
    }

    private static Actor playButton(Group group) {
        for (Actor child : group.getChildren()) {
            if (child.getWidth() == 170 && child.getHeight() == 170) {
                return child;
            }
            Actor found = child instanceof Group ? playButton((Group) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the screen, as a map, win or back button does, and waits until it is built. */
    public static void open(ScreenType type, Class<?> stage) throws Exception {
        GameHarness.onGl(() -> {
            GamePrefs.flushPrefs();
            ScreenManager.getInstance().showScreen(type);
            return null;
        });
        GameHarness.waitFor(() -> stage.isInstance(GameHarness.stage()) && GameHarness.find(CoinBadge.class) != null, 20000);
        GameHarness.frames(0.5f);
    }

    /** The first visible button drawn with the named region, or null. */
    public static SpinButton button(String region) throws Exception {
        return GameHarness.onGl(() -> button(GameHarness.stage().getRoot(), region));
    }

    /** The same, called on the GL thread. */
    public static SpinButton buttonOnGl(String region) {
        return button(GameHarness.stage().getRoot(), region);
    }

    private static SpinButton button(Group group, String region) {
        for (Actor child : group.getChildren()) {
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof SpinButton) {
                for (Actor part : ((SpinButton) child).getChildren()) {
                    Object art = part instanceof TextureActor ? ((TextureActor) part).getTexture() : null;
                    if (art instanceof AtlasRegion && ((AtlasRegion) art).name.equals(region)) {
                        return (SpinButton) child;
                    }
                }
            }
            if (child instanceof Group) {
                SpinButton found = button((Group) child, region);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the actor on the GL thread and lets the press animation play. */
    public static void tap(Actor actor, float seconds) throws Exception {
        GameHarness.onGl(() -> {
            GameHarness.tap(actor);
            return null;
        });
        GameHarness.frames(seconds);
    }

    /** Records what the desktop platform logs from now on (store, leaderboard, ...). */
    public static StringBuilder platformLog() throws Exception {
        StringBuilder log = new StringBuilder();
        gl(() -> {
            ApplicationLogger logger = Gdx.app.getApplicationLogger();
            Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
                @Override
                public void log(String tag, String message) {
                    log.append(message).append('\n');
                    logger.log(tag, message);
                }
            });
            return null;
        });
        return log;
    }

    /** Scrolls the map to its bottom row. */
    public static void scrollToBottom() throws Exception {
        gl(() -> {
            ScrollPane pane = GameHarness.find(ScrollPane.class);
            pane.setScrollPercentY(1);
            pane.updateVisualScroll();
            return null;
        });
    }

    public static <T> T gl(Callable<T> call) throws Exception {
        return GameHarness.onGl(call);
    }
}

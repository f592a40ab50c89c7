/*
 * Shows a tappable background image for one game package, taken from a shared static list,
 * together with a close button. Tapping the background asks the platform to launch that game, and
 * the close button removes the scene. The list is filled lazily by asking the platform about each
 * package and keeping those whose boolean preference flag is unset. pickGame rotates through the
 * list using per-game display counters kept in preferences. The constructor skips packages without
 * a background image and hides the scene when none remain.
 */
package app.board;

import actions.Actions;
import app.game.GameListener;
import app.game.PrefsStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import sound.Game;
import ui.Action;
import ui.Group;
import ui.Touchable;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class RandomBackgroundScene extends Group {
    /**
     * Key prefix for the per-game preference counting how often pickGame selected that game.
     */
    private static final String displayMax = "display_";
    /**
     * Shared by all instances and only added to from checkInstalled callbacks; nothing here clears
     * it.
     */
    private final static List<String> availableGames = new ArrayList<>();

    /**
     * Returns the live shared list, filling it first when empty, so callers also see entries added
     * by later callbacks.
     */
    public static List<String> getGameList() {
        if (availableGames.size() == 0) {
            collectGamePackages();
        }

        return availableGames;
    }

    /**
     * The name is added only when the platform calls onComplete and the stored flag for that name
     * is still unset.
     */
    private static void addIfNotInstalled(final String name) {
        Game.current().platform().checkInstalled(name, new GameListener.ActionListener() {
            @Override
            public void onComplete() {
                if (!PrefsStore.getBooleanFlag(name)) {
                    availableGames.add(name);
                }
            }
        });
    }

    public static void collectGamePackages() {
        addIfNotInstalled("com.cyrira.bubbleprehistoric");
        addIfNotInstalled("com.cyrira.witchforest");
        addIfNotInstalled("com.cyrira.jewelsblock");
        addIfNotInstalled("com.cyrira.jewelsancient");
        addIfNotInstalled("com.cyrira.jewelsancient2");
        addIfNotInstalled("com.cyrira.fruitwonderland");
    }

    public RandomBackgroundScene() {
        if (availableGames.size() == 0) {
            collectGamePackages();
        }

        String packName = pickGame();
        // Working copy of candidates still untried, so the search below ends once every name
        // lacking an image has been dropped.
        List<String> remainingGames = new ArrayList<>(availableGames);

        // Each retry drops the failed name and picks again, which bumps another counter. If the
        // pick was already dropped, it falls back to the first remaining name. When nothing
        // remains, the scene is hidden and construction stops.
        while (!ButtonFactory.fileExists("backgrounds/" + packName + ".png")) {
            remainingGames.remove(packName);
            packName = pickGame();
            if (!remainingGames.contains(packName)) {
                packName = remainingGames.isEmpty() ? null : remainingGames.get(0);
            }
            if (packName == null) {
                // Saves the counter increments made by pickGame even though nothing will be shown.
                PrefsStore.flushPrefs();

                setVisible(false);
                return;
            }
        }

        PrefsStore.flushPrefs();

        if (packName != null) {

            SpinButton background = new SpinButton(Assets.loadTexture("backgrounds/" + packName + ".png"));

            final String gameName = packName;
            Action action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    Game.current().platform().launchGame(gameName);
                }
            });

            background.bindSpin(action);

            addActor(background);

            SpinButton closeButton = new SpinButton(Assets.getLevelAtlas().findRegion("PRGame_close"));
            // Places the close button at the top right, sticking out past the right edge by half
            // its width.
            closeButton.setPosition(background.getWidth() - closeButton.getWidth() / 2f,
                    background.getHeight() - closeButton.getHeight());
            closeButton.bindSpin(Actions.run(new Runnable() {
                @Override
                public void run() {
                    RandomBackgroundScene.this.remove();
                }
            }));

            addActor(closeButton);

            setSize(background.getWidth(), background.getHeight());
            setOrigin(16);
            setScale(0.8f);
        } else {
            setVisible(false);
            setTouchable(Touchable.disabled);
        }
    }

    /**
     * Returns the first game shown fewer than 3 times whose flag is unset, and raises its stored
     * count. For example, counts A=3 and B=1 select B and store 2. If none qualify, every count is
     * reset to 0 and the first game is returned without an increment. An empty list gives null.
     */
    private String pickGame() {
        String selected = null;
        for (String game : availableGames) {
            int displayedCount = PrefsStore.getInt(displayMax + game);

            if (displayedCount < 3 && !PrefsStore.getBooleanFlag(game)) {
                PrefsStore.putInt(displayMax + game, PrefsStore.getInt(displayMax + game) + 1);

                selected = game;
                break;
            }
        }

        // every game was shown often enough: reset the counters and start over
        if (availableGames.size() > 0 && selected == null) {
            for(String game : availableGames) {
                PrefsStore.putInt(displayMax + game, 0);
            }

            selected = availableGames.get(0);
        }

        return selected;
    }
}

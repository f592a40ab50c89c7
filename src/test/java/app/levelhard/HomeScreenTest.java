/*
 * Setup starts at home. back sends the BACK key to the current stage on the GL thread. mascots
 * walks the actor tree depth-first, collecting the ClickListener of each SpineActor and tapping
 * that actor. The first test repeats the whole walk until five listeners are found and every one
 * has a tap count above zero. The other tests check how Back acts: on the home it closes dialogs
 * in order, and on the hard map, the level map and the lucky stage it leads back to the screen
 * they came from.
 */
package app.levelhard;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cyrira.fruitblock.GameHarness;

import app.dialog.AskExitDialog;
import app.dialog.Dialogs;
import app.dialog.SettingDialog;
import app.spine.SpineActor;
import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;

/** The home as a player uses it: its mascots, and the Back key there and on the maps. */
public class HomeScreenTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
        GameHarness.frames(0.5f);
    }

    private static void back() throws Exception {
        GameHarness.onGl(() -> GameHarness.stage().keyDown(Input.Keys.BACK));
    }

    /** Taps each mascot (a spine that answers a tap) in the group and collects its listener. */
    private static void mascots(Group group, List<ClickListener> found) {
        for (Actor child : group.getChildren()) {
            // The tap sits inside the listener loop, so a spine with two click listeners would be
            // collected and tapped twice.
            for (EventListener listener : child.getListeners()) {
                if (child instanceof SpineActor && listener instanceof ClickListener) {
                    found.add((ClickListener) listener);
                    GameHarness.tap(child);
                }
            }
            // Groups are searched after their own check, so mascots nested at any depth are
            // reached.
            if (child instanceof Group) {
                mascots((Group) child, found);
            }
        }
    }

    @Test
    public void everyMascotTakesItsTap() throws Exception {
        GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 10000);
        GameHarness.frames(0.5f);
        // A new gecko fades in over the old one every few seconds: the taps are tried again then.
        GameHarness.waitFor(() -> {
            List<ClickListener> found = new ArrayList<>();
            mascots(GameHarness.stage().getRoot(), found);
            // A new list is built on each attempt, so replaced actors and their fresh listeners,
            // which start with no taps, are counted anew.
            return found.size() == 5 && found.stream().allMatch(listener -> listener.getTapCount() > 0);
        }, 10000);
    }

    @Test
    public void backClosesTheTopDialogThenOpensTheExitDialog() throws Exception {
        Dialogs.openSettings();
        back();
        // The first Back only closes the top dialog.
        GameHarness.waitFor(() -> GameHarness.find(SettingDialog.class) == null, 5000);
        // The same key press must not also open the exit dialog.
        assertNull(GameHarness.onGl(() -> GameHarness.find(AskExitDialog.class)));

        back();
        Dialogs.shown(AskExitDialog.class);
        back();
        GameHarness.waitFor(() -> GameHarness.find(AskExitDialog.class) == null, 5000);
        // Once both dialogs are gone, the registry is expected to hold no actors.
        assertTrue(GameHarness.onGl(() -> ActorRegistry.actors.isEmpty()));
    }

    @Test
    public void backOnAMapOrTheDailyRewardLeadsToWhereItCameFrom() throws Exception {
        Maps.open(ScreenType.LEVEL_HARD, LevelHardScreen.class);
        back();
        GameHarness.waitFor(() -> GameHarness.stage() instanceof LevelStage, 10000);
        GameHarness.frames(0.5f);
        back();
        GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 10000);

        GameHarness.onGl(() -> {
            // The lucky stage is shown straight through ScreenManager, and the wait below stands
            // in for the one Maps.open would do.
            ScreenManager.getInstance().showScreen(ScreenType.LUCKY);
            return null;
        });
        GameHarness.waitFor(() -> GameHarness.stage() instanceof LuckyStage, 10000);
        GameHarness.frames(0.5f);
        back();
        GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 10000);
    }
}

package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cyrira.fruitblock.GameHarness;

import app.board.BitmapLabel;
import app.levelhard.Maps;
import app.text.LanguageManager;

/** Opens the home's dialogs and finds their buttons, for the home dialog tests. */
public final class Dialogs {

    private Dialogs() {
    }

    /** Waits until a dialog of the type is on the stage and its slide-in is over. */
    public static <T extends BaseDialog> T shown(Class<T> type) throws Exception {
        GameHarness.waitFor(() -> GameHarness.find(type) != null && still(GameHarness.find(type)), 10000);
        return GameHarness.onGl(() -> GameHarness.find(type));
    }

    /** Taps the gear on the home and waits for the settings. */
    public static SettingDialog openSettings() throws Exception {
        Maps.tap(Maps.button("home_setting"), 0);
        return shown(SettingDialog.class);
    }

    /** Taps the button labelled with the text of the key. */
    public static void tap(Group dialog, String key) throws Exception {
        tapLabel(dialog, GameHarness.onGl(() -> LanguageManager.getInstance().getString(key)));
    }

    /** Taps the button or option that shows the text. */
    public static void tapLabel(Group dialog, String text) throws Exception {
        Maps.tap(GameHarness.onGl(() -> labelled(dialog, text)), 0);
    }

    static Actor labelled(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof BitmapLabel && text.contentEquals(((BitmapLabel) child).getText())) {
                return group;
            }
            Actor found = child instanceof Group ? labelled((Group) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean still(Actor actor) {
        if (actor.hasActions()) {
            return false;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (!still(child)) {
                    return false;
                }
            }
        }
        return !(actor instanceof BaseDialog) || ((Group) actor).hasChildren();
    }
}

/*
 * Setup starts at home and lets half a second of frames pass before the settings are opened.
 * playing asks the scene's asset store for the named ogg Music and reports whether it is playing.
 * waitPref waits up to five seconds for a boolean pref to reach a value. The first test toggles
 * music and then sound off and back on, checking the stored pref and what actually plays. The
 * second test runs under a German default locale and checks that Cancel drops a picked language
 * while OK stores, translates and loads it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.audio.Music;
import com.cyrira.fruitblock.GameHarness;

import app.board.SoundToggleButton;
import app.board.ToggleScreen;
import app.levelhard.Maps;
import app.text.LanguageManager;
import app.text.SoundManager;
import game.board.GamePrefs;

/** The settings as the home's gear opens them: sound, music and language. */
public class SettingDialogTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
        GameHarness.frames(0.5f);
    }

    private static boolean playing(String track) throws Exception {
        return GameHarness.onGl(() -> GameHarness.start().getScene().get("sounds/" + track + ".ogg", Music.class).isPlaying());
    }

    private static void waitPref(String key, boolean value) throws Exception {
        // The default is the opposite of the wanted value, so a missing key never counts as
        // reached: waitPref("Music", false) reads getBoolean("Music", true), which keeps waiting
        // until false is actually stored.
        GameHarness.waitFor(() -> GamePrefs.getBoolean(key, !value) == value, 5000);
    }

    @Test
    public void soundAndMusicTogglesAreStoredAndChangeWhatPlays() throws Exception {
        SettingDialog dialog = Dialogs.openSettings();
        assertTrue(playing("background_home"));

        // The same ToggleScreen is tapped twice, and each tap flips music, so the second tap
        // restores the starting state.
        Maps.tap(GameHarness.onGl(() -> GameHarness.find(dialog, ToggleScreen.class)), 0);
        waitPref("Music", false);
        assertFalse(playing("background_home"));
        Maps.tap(GameHarness.onGl(() -> GameHarness.find(dialog, ToggleScreen.class)), 0);
        waitPref("Music", true);
        assertTrue(playing("background_home"));
        // After music returns, only the home track may play, not the menu one.
        assertFalse(playing("background_menu"));

        Maps.tap(GameHarness.onGl(() -> GameHarness.find(dialog, SoundToggleButton.class)), 0);
        waitPref("Sound", false);
        // While sound is off, the Select effect is expected to come back as null, and it is
        // expected to be non-null again once sound is on.
        assertNull(GameHarness.onGl(() -> SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Select)));
        Maps.tap(GameHarness.onGl(() -> GameHarness.find(dialog, SoundToggleButton.class)), 0);
        waitPref("Sound", true);
        assertNotNull(GameHarness.onGl(() -> SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Select)));
    }

    @Test
    public void okAppliesTheChosenLanguageAndCancelDropsIt() throws Exception {
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            SettingDialog dialog = Dialogs.openSettings();
            Dialogs.tapLabel(dialog, "Deutsch");
            Dialogs.tap(dialog, "cancel");
            GameHarness.waitFor(() -> GameHarness.find(SettingDialog.class) == null, 5000);
            // Cancel leaves the stored language at "en" even though Deutsch was picked.
            assertEquals("en", GameHarness.onGl(() -> GamePrefs.getString("CurrentLanguage")));

            SettingDialog again = Dialogs.openSettings();
            Dialogs.tapLabel(again, "Deutsch");
            Dialogs.tap(again, "ok");
            GameHarness.waitFor(() -> GameHarness.find(SettingDialog.class) == null, 5000);
            assertEquals("de", GameHarness.onGl(() -> GamePrefs.getString("CurrentLanguage")));
            // The translated "cancel" string proves that the string table switched, not just the
            // stored pref.
            assertEquals("Abbrechen", GameHarness.onGl(() -> LanguageManager.getInstance().getString("cancel")));
            assertTrue(GameHarness.onGl(() -> GameHarness.start().getScene().isLoaded("language_de.pak")));
        } finally {
            Locale.setDefault(system);
            GameHarness.onGl(() -> {
                GamePrefs.putString("CurrentLanguage", "en");
                LanguageManager.getInstance().setLanguage("en");
                return null;
            });
        }
    }
}

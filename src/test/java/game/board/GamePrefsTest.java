/*
 * Checks GamePrefs storage: progress, coins, items and challenge fails survive a flush and reload,
 * and the values are stored Base64-encoded. Negative or unreadable entries read back as defaults.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

public class GamePrefsTest {

    @BeforeClass
    public static void startGdx() throws Exception {
        Headless.start();
    }

    @Test
    public void progressWrittenReadsBack() {
        GamePrefs.setStarForLevel(3, 7, 3);
        GamePrefs.setScoreForLevel(3, 7, 4200);
        GamePrefs.setActive(3, 8);
        GamePrefs.addCoin(150);
        GamePrefs.putInt("Hammer", 2);
        for (int i = 0; i < 3; i++) {
            // Three fails return false, and the count survives the reload, so a fourth call
            // returns true.
            assertFalse(GamePrefs.recordChallengeFail(5));
        }
        GamePrefs.flushPrefs();
        // clearPrefs drops the cached preferences, so the reads below come from storage and prove
        // that flushPrefs wrote them.
        GamePrefs.clearPrefs();
        assertEquals(3, GamePrefs.getStarForLevel(3, 7));
        assertEquals(4200, GamePrefs.getScoreForLevel(3, 7));
        assertTrue(GamePrefs.isActive(3, 8));
        assertFalse(GamePrefs.isActive(3, 9));
        // The last level is the highest active one, 8.
        assertEquals(8, GamePrefs.getLastLevel(3));
        assertEquals(150, GamePrefs.getCoin());
        assertEquals(2, GamePrefs.getInt("Hammer"));
        assertTrue(GamePrefs.recordChallengeFail(5));
        // The raw Settings entry for mode 3, level 7 is the Base64 text of "4200".
        assertEquals(Base64Coder.encodeString("4200"), Gdx.app.getPreferences("Settings").getString("3_Score7"));
    }

    @Test
    public void negativeOrGarbledValuesReadAsTheDefault() {
        GamePrefs.putInt("Coin", -50);
        // A negative stored coin count reads as 0.
        assertEquals(0, GamePrefs.getCoin());
        Preferences raw = Gdx.app.getPreferences("Settings");
        raw.putString("3_CurrentLevel", "%%%");
        raw.putString("Music", "%%%");
        // Text that does not decode gives the defaults: level 1, and the true passed in for Music.
        assertEquals(1, GamePrefs.getCurrentLevel(3));
        assertTrue(GamePrefs.getBoolean("Music", true));
        raw.putString("CurrentMode", Base64Coder.encodeString("x1"));
        // A value that decodes but is not a number, "x1", gives mode 3.
        assertEquals(3, GamePrefs.getCurrentMode());
    }
}

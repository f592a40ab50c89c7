/*
 * Static store of game progress and settings over the libGDX Preferences file named Settings,
 * which is opened lazily on first use. Every value is saved as a string passed through
 * UiFactory.readTextOrNull and read back through UiFactory.decodeTextOrNull. Each reader returns
 * its default when the store is unavailable, the key is missing or decoding yields null. Per-level
 * keys are built as mode, an underscore tag, then the level id, so setters and getters must build
 * matching strings. Writes are only persisted when flushPrefs runs, and only setMaxLevelPlayed and
 * enableHardMode call it themselves.
 */
package game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import app.ui.GameConfig;
import app.ui.UiFactory;

public class GamePrefs {
    /**
     * Cached handle that stays null until prefsReady succeeds, and becomes null again after
     * clearPrefs.
     */
    private static Preferences preferences;

    public static void spendCoin(int amount) {
        // Adds to a running UseCoin total that starts from 0 when absent; the Coin balance read by
        // getCoin is left unchanged.
        putInt("UseCoin", getInt("UseCoin") + amount);
    }

    public static int incrementVideoReward() {
        // On a fresh store the first call returns 1, and resetVideoReward puts the count back to
        // 0.
        int newValue = getInt("VideoRewardView") + 1;
        putInt("VideoRewardView", newValue);
        return newValue;
    }

    public static boolean isAdaptive() {
        return getBoolean("IsAdaptive", false);
    }

    public static boolean isChallengeMode() {
        return getBoolean("IsChallengeMode", false);
    }

    public static boolean isDisplayAdv() {
        return getBoolean("IsDisplayAdv", true);
    }

    public static boolean isActive(int level,int mission) {
        // Matches the key setActive writes as mode + _Active + textID, so the mode must be passed
        // first.
        return hasFlag(level + "_Active" + mission);
    }

    public static boolean shouldShowRateDialog() {
        // True once 24 hours (86,400,000 ms) have passed since date_firstlaunch and dontshowagain
        // is unset. A missing launch date reads as 0, so the wait is already over.
        if (System.currentTimeMillis() >= getLong("date_firstlaunch", 0) + 24L * 60L * 60L * 1000L &&
                !hasFlag("dontshowagain")) {
            return true;
        }
        return false;
    }

    private static boolean prefsReady() {
        // While Gdx.app is null the handle stays null, every put becomes a no-op and every read
        // returns its default. The check repeats on each call until it succeeds.
        if (preferences == null && Gdx.app != null) {
            preferences = Gdx.app.getPreferences("Settings");
        }
        return preferences != null;
    }

    public static boolean isHardMode() {
        return getBoolean("HardMode", false);
    }

    public static void putBoolean(String key, boolean value) {
        if (!prefsReady()) return;
        preferences.putString(key, UiFactory.readTextOrNull(Boolean.toString(value)));
    }

    public static void putInt(String key, int value) {
        if (!prefsReady()) return;
        preferences.putString(key, UiFactory.readTextOrNull(Integer.toString(value)));
    }

    public static void putLong(String key, long value) {
        if (!prefsReady()) return;
        preferences.putString(key, UiFactory.readTextOrNull(Long.toString(value)));
    }

    public static void putString(String key, String value) {
        if (!prefsReady()) return;
        // A null value is stored as an empty string instead of being passed on.
        String safe = (value == null) ? "" : value;
        preferences.putString(key, UiFactory.readTextOrNull(safe));
    }

    public static void resetFailCount(int level) {
        putInt("FailChallengemode_" + level, 0);
    }

    public static void resetVideoReward() {
        putInt("VideoRewardView", 0);
    }

    public static void setActiveLevelList(String list) {
        putString("list_active_level", list);
    }

    public static void setAdaptive(boolean adaptive) {
        putBoolean("IsAdaptive", adaptive);
    }

    public static void setChallengeMode(boolean value) {
        putBoolean("IsChallengeMode", value);
    }

    public static void setCurrentLevel(int mode, int level) {
        putInt(mode + "_CurrentLevel", level);
    }

    public static void setCurrentMode(int mode) {
        putInt("CurrentMode", mode);
    }

    public static void setDisplayAdv(boolean displayAdv) {
        putBoolean("IsDisplayAdv", displayAdv);
    }

    public static void setMaxLevelPlayed(int setMode, int maxLevelPlayed) {
        // Only ever raises the stored value, whose default is 1. With 5 stored, passing 4 does
        // nothing, while passing 7 writes 7 and flushes at once.
        if (getMaxLevelPlayed(setMode) >= maxLevelPlayed) return;
        putInt(setMode + "_MaxLevelPlayed", maxLevelPlayed);
        flushPrefs();
    }

    public static void setPercentMove(int textID, int percent) {
        // Three consecutive levels share one percent value.
        int ID = textID - (textID - 1) % 3;
        // Example: textID 5 gives 5 - (4 % 3) = 4, so levels 4, 5 and 6 all use PercentMove4;
        // getPercentMove applies the same mapping.
        putInt("PercentMove" + ID, percent);
    }

    public static void setRemainMove(int id, int value) {
        int retrivemove = getIntOr("RemainMove" + id, 0);
        if (retrivemove >= 0) {
            putInt("RemainMove" + id, value);
        }
    }

    public static void setScore(int currentMode, int score) {
        putInt(currentMode + "_Score", score);
    }

    public static void setActive(int mode, int textID) {
        putBoolean(mode + "_Active" + textID, true);

        // Also raises mode + _LastLevel when textID is beyond it, so marking an earlier level
        // never lowers that value.
        updateLastLevel(mode, textID);
    }

    public static void setScoreForLevel(int mode, int textID, int score) {
        putInt(mode + "_Score" + textID, score);
    }

    public static void clearPrefs() {
        // Drops only the cached handle; the next access reopens Settings through prefsReady.
        preferences = null;
    }

    public static void setStarForLevel(int setMode, int textID, int star) {
        putInt(setMode + "_Star" + textID, star);
    }

    public static void flushPrefs() {
        if (!prefsReady()) return;
        preferences.flush();
    }

    public static void enableHardMode() {
        putBoolean("HardMode", true);
        flushPrefs();
    }

    public static boolean hasFlag(String key) {
        if (!prefsReady()) return false;
        return getBoolean(key, false);
    }

    private static void updateLastLevel(int mode, int textID) {
        int lastLevel = getLastLevel(mode);
        if (textID > lastLevel) {
            putInt(mode + "_LastLevel", textID);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = (prefsReady()) ? preferences.getString(key, null) : null;
        String decoded = (value != null) ? UiFactory.decodeTextOrNull(value) : null;
        // Any decoded text other than true, in any letter case, yields false rather than the
        // default.
        if (decoded != null) {
            return decoded.equalsIgnoreCase("true");
        }
        return defaultValue;
    }

    public static int getCoin() {
        return getInt("Coin");
    }

    public static int getCurrentLevel(int mode) {
        // The level defaults to 1 when nothing is stored, as LastLevel and MaxLevelPlayed also do.
        return getIntOr(mode + "_CurrentLevel", 1);
    }

    public static int getCurrentMode() {
        // With no stored mode, mode 3 is treated as current.
        return getIntOr("CurrentMode", 3);
    }

    public static int getInt(String key) {
        return getIntOr(key, 0);
    }

    public static int getIntOr(String key, int defaultValue) {
        String value = (prefsReady()) ? preferences.getString(key, null) : null;
        String decoded = (value != null) ? UiFactory.decodeTextOrNull(value) : null;
        // Only plain digit strings parse, so a stored -3 comes back as the default. A digit string
        // beyond int range makes Integer.parseInt throw NumberFormatException.
        if (decoded != null && decoded.matches("\\d+")) {
            return Integer.parseInt(decoded);
        }
        return defaultValue;
    }

    public static int getLastLevel(int mode) {
        return getIntOr(mode + "_LastLevel", 1);
    }

    public static String getActiveLevelList() {
        return getStringOr("list_active_level", "");
    }

    public static long getLong(String key, long defaultValue) {
        String value = (prefsReady()) ? preferences.getString(key, null) : null;
        String decoded = (value != null) ? UiFactory.decodeTextOrNull(value) : null;
        // Same digit-only rule as getIntOr, but with long range.
        if (decoded != null && decoded.matches("\\d+")) {
            return Long.parseLong(decoded);
        }
        return defaultValue;
    }

    public static int getModeColor(int mode) {
        // Mode 1 maps to GameConfig.blockSize, and every other mode maps to GameConfig.maxHeight.
        return (mode == 1) ? GameConfig.blockSize : GameConfig.maxHeight;
    }

    public static int getMaxLevelPlayed(int mode) {
        return getIntOr(mode + "_MaxLevelPlayed", 1);
    }

    public static int getPercentMove(int mode, int textID) {
        // With adaptive moves off, every level gets the full 100 percent.
        if (!isAdaptive()) {
            return 100;
        }

        int ID = textID - (textID - 1) % 3;  // 3 màn liên tiếp có chung %move này.

        // -100 marks a value that is not stored yet
        int percent = getIntOr("PercentMove" + ID, -100);
        // Negatives never parse, so this also covers an unreadable value. Level.computeMoveBonus gets a
        // chance to fill the slot; if it is still missing, it becomes 100.
        if (percent == -100) {
            Level.computeMoveBonus(mode, textID - 1);
            percent = getIntOr("PercentMove" + ID, 100);
        }
        // Clamps the result to 60..110, with 0 read as 100. For example, stored 45 gives 60, 130
        // gives 110 and 85 stays 85.
        if (percent > 110) {
            percent = 110;
        } else if (percent == 0) {
            percent = 100;
        } else if (percent < 60) {
            percent = 60;
        }
        return percent;
    }

    public static int getRemainMove(int id) {
        return getIntOr("RemainMove" + id, 0);
    }

    public static int getScore(int currentMode) {
        return getInt(currentMode + "_Score");
    }

    public static int getScoreForLevel(int mode, int textID) {
        return getInt(mode + "_Score" + textID);
    }

    public static int getStar(int currentMode) {
        return getInt(currentMode + "_Star");
    }

    public static int getStarForLevel(int mode, int textID) {
        return getInt(mode + "_Star" + textID);
    }

    public static String getString(String key) {
        return getStringOr(key, "");
    }

    public static String getStringOr(String key, String defaultValue) {
        String value = (prefsReady()) ? preferences.getString(key, null) : null;
        String decoded = (value != null) ? UiFactory.decodeTextOrNull(value) : null;
        if (decoded != null) {
            return decoded;
        }
        return defaultValue;
    }

    public static int addCoin(int delta) {
        int coin = getInt("Coin") + delta;
        putInt("Coin", coin);
        return coin;
    }

    public static boolean recordChallengeFail(int level) {
        int failCount = getIntOr("FailChallengemode_" + level, 0) + 1;
        putInt("FailChallengemode_" + level, failCount);
        // True from the fourth recorded failure on; resetFailCount sets the count back to 0.
        return failCount >= 4;
    }

    public static boolean isValidMode(int mode) {
        // Accepts only 0 to 3; getMaxMode returns 4, one above the highest mode accepted here.
        return (mode == 0 || mode == 2 || mode == 1 || mode == 3);
    }

    public static int getMaxMode() {
        return 4;
    }
}

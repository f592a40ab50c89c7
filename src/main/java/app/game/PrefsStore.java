/*
 * Static settings store over the libGDX Preferences named "Settings", opened lazily by ensurePrefs
 * once Gdx.app exists. Every value is kept as a string: put methods pass the text form through
 * ButtonFactory.decodeOrNullAlt, and read methods pass the stored string through
 * ButtonFactory.decodeOrNull, then parse it. A read returns its fallback when prefs is
 * unavailable, the key is missing, or decodeOrNull gives null. Keys join a level or mode number
 * with a suffix, for example "3_Score". Writes reach disk only after flushPrefs, which only
 * setMaxLevelPlayed and enableHardMode call themselves.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import ui.buttons.ButtonFactory;
import ui.buttons.Layout;

public class PrefsStore {

    /**
     * Cached handle. It is null until ensurePrefs succeeds, and null again after clearPrefs.
     */
    private static Preferences prefs = null;

    public static boolean isAdaptive() {
        return readBoolean("IsAdaptive", false);
    }

    public static boolean isChallengeMode() {
        return readBoolean("IsChallengeMode", false);
    }

    public static boolean isDisplayAdv() {
        return readBoolean("IsDisplayAdv", true);
    }

    public static boolean hasActive(int level, int index) {
        return getBooleanFlag(level + "_Active" + index);
    }

    public static boolean isValidMode(int mode) {
        return (mode == 0 || mode == 2 || mode == 1 || mode == 3);
    }

    public static boolean shouldPromptRate() {
        // Returns true when dontshowagain is unset and 86,400,000 ms (24 hours) have passed since
        // date_firstlaunch. A missing timestamp reads as 0, so the time test passes at once.
        return  (!PrefsStore.getBooleanFlag("dontshowagain")
                && System.currentTimeMillis() >= PrefsStore.readLong("date_firstlaunch", 0L) + 24*60*60*1000L);
    }

    /**
     * Until Gdx.app exists this returns false, so each put does nothing and each read returns its
     * fallback.
     */
    private static boolean ensurePrefs() {
        if (prefs == null) {
            Application app = Gdx.app;
            if (app != null) {
                prefs = app.getPreferences("Settings");
            }
        }

        return prefs != null;
    }


    public static boolean isHardMode()
    {
    	return readBoolean("HardMode", false);
    }
    
    /**
     * Booleans are stored as text like every other type here, and readBoolean compares that text
     * back to "true".
     */
    public static void putBoolean(String key, boolean value){
        if (ensurePrefs()) {
            prefs.putString(key, ButtonFactory.decodeOrNullAlt(Boolean.toString(value)));
        }
    }

    public static void putInt(String key, int value) {
        if(ensurePrefs()) {
            prefs.putString(key, ButtonFactory.decodeOrNullAlt(Integer.toString(value)));
        }
    }

    public static void putLong(String key, long value) {
        if (ensurePrefs()) {
            prefs.putString(key, ButtonFactory.decodeOrNullAlt(Long.toString(value)));
        }
    }

    public static void putString(String key, String value){
        if (ensurePrefs()) {
            prefs.putString(key, ButtonFactory.decodeOrNullAlt(value != null ? value: ""));
        }
    }

    public static void resetFailChallenge(int level) {
        putInt("FailChallengemode_" + level, 0);
    }

    public static void resetVideoReward() {
        putInt("VideoRewardView", 0);
    }

    public static void setAdaptive(boolean value) {
        putBoolean("IsAdaptive", value);
    }

    public static void setChallengeMode(boolean value) {
        putBoolean("IsChallengeMode", value);
    }

    public static void setCurrentLevel(int level, int index) {
        putInt(level + "_CurrentLevel", index);
    }

    public static void setCurrentMode(int level) {
        putInt("CurrentMode", level);
    }

    public static void setDisplayAdv(boolean value) {
        putBoolean("IsDisplayAdv", value);
    }

    public static void setMaxLevelPlayed(int level, int max) {
        // Only raises the stored maximum and then flushes it; a lower or equal value writes
        // nothing.
        if (getMaxLevelPlayed(level) < max){
            putInt(level + "_MaxLevelPlayed", max);
            PrefsStore.flushPrefs();
        }
    }

    public static void setMovePercent(int level, int percent) {
        // Moves level to the first of its group of three, so 1-3 become 1 and 4-6 become 4. For
        // example, 5 - (4 % 3) = 4.
        level -= (level - 1) % 3;
        putInt("PercentMove" + level, percent);
    }

    public static void setRemainMove(int mode, int moves) {
        if (readInt("RemainMove" + mode, 0) >= 0) {
            putInt("RemainMove" + mode, moves);
        }
    }

    public static void setScore(int level, int score) {
        putInt(level + "_Score", score);
    }

    public static void setScoreAt(int level, int bonus, int value) {
        putInt(level + "_Score" + bonus, value);
    }

    public static void setStarAt(int level, int index, int value) {
        putInt(level + "_Star" + index, value);
    }

    public static void enableHardMode()
    {
    	putBoolean("HardMode", true);
    	PrefsStore.flushPrefs();
    }

    public static void markActive(int level, int mode) {
        putBoolean(level + "_Active" + mode, true);
        // Also records mode as the last level when it exceeds the stored one.
        updateLastLevel(level, mode);
    }

    private static void updateLastLevel(int level, int mode) {
        // getLastLevel defaults to 1, so on a fresh key a mode of 1 or less is not recorded.
        if (mode > getLastLevel(level)){
            putInt(level + "_LastLevel", mode);
        }
    }

    public static void clearPrefs() {
        // Drops the cached handle without flushing; the next access calls getPreferences again.
        prefs = null;
    }

    public static void flushPrefs() {
        if (ensurePrefs()){
            prefs.flush();
        }
    }

    public static boolean getBooleanFlag(String key) {
        return ensurePrefs() && readBoolean(key, false);
    }

    public static boolean readBoolean(String key, boolean fallback) {
        String value = ensurePrefs() ? prefs.getString(key, null) : null;
        // A stored value that decodeOrNull turns into null is treated like a missing key.
        value = value != null ? ButtonFactory.decodeOrNull(value) : null;
        if (value != null) {
            // Any text other than "true", in any letter case, reads as false rather than as the
            // fallback.
            return value.equalsIgnoreCase("true");
        } else {
            return fallback;
        }
    }


    public static int getCoin() {
        return getInt("Coin");
    }

    public static int getCurrentLevel(int level) {
        return readInt(level + "_CurrentLevel", 1);
    }

    public static int getCurrentMode() {
        return readInt("CurrentMode", 3);
    }

    public static int getInt(String key) {
        return readInt(key, 0);
    }

    public static int readInt(String key, int fallback) {
        String value = ensurePrefs() ? prefs.getString(key, null) : null;
        value = value != null ? ButtonFactory.decodeOrNull(value) : null;
        // Only digit strings parse, so a decoded "-5" or "" gives the fallback. A digit string
        // beyond int range makes parseInt throw.
        return value!=null && value.matches("\\d+") ? Integer.parseInt(value) : fallback;
    }

    public static int getLastLevel(int level) {
        return readInt(level + "_LastLevel", 1);
    }

    public static long readLong(String key, long fallback) {
        String value = ensurePrefs() ? prefs.getString(key, null) : null;
        value = value != null ? ButtonFactory.decodeOrNull(value) : null;
        // Uses the same digits-only rule as readInt, over the long range.
        return value!=null && value.matches("\\d+") ? Long.parseLong(value) : fallback;
    }

    public static int getModeTheme(int mode) {
        // Mode 1 uses Layout.altTheme; every other mode uses Layout.normalTheme.
        return mode == 1 ? Layout.altTheme : Layout.normalTheme;
    }

    public static int getMaxLevelPlayed(int level) {
        return readInt(level + "_MaxLevelPlayed", 1);
    }

    public static int getMovePercent(int level, int mode) {
        if (!PrefsStore.isAdaptive()) {
            return 100;
        } else {
            // Uses the same grouping of three as setMovePercent; for example, mode 6 gives 6 - (5
            // % 3) = 4.
            int group = mode - (mode - 1) % 3;
            // -100 marks a missing value. In that case Level.adjustMoveBonus runs with mode - 1
            // and the key is read again with 100 as the fallback.
            int percent = readInt("PercentMove" + group, -100);
            if (percent == -100) {
                Level.adjustMoveBonus(level, mode - 1);
                percent = readInt("PercentMove" + group, 100);
            }
            // Maps 0 to 100 and clamps everything else to 60-110: for example, 130 gives 110, 40
            // gives 60, and 85 stays 85.
            return percent > 110 ? 110 : (percent == 0 ? 100 : (percent < 60 ? 60 : percent));
        }
    }

    public static int getRemainMove(int level) {
        return readInt("RemainMove" + level, 0);
    }

    public static int getScore(int level) {
        return getInt(level + "_Score");
    }

    public static int getScoreAt(int level, int index) {
        return getInt(level + "_Score" + index);
    }

    public static int getStar(int level) {
        return getInt(level + "_Star");
    }

    public static int getStarAt(int level, int index) {
        return getInt(level + "_Star" + index);
    }

    public static String getString(String key) {
        return readString(key, "");
    }

    public static String readString(String key, String fallback) {
        String value = ensurePrefs() ? prefs.getString(key, null) : null;
        value = value != null ? ButtonFactory.decodeOrNull(value) : null;
        return value != null ? value : fallback;
    }

    public static int addCoins(int amount) {
        // Read-modify-write without a flush; returns the new balance.
        int balance = getInt("Coin") + amount;
        putInt("Coin", balance);
        return balance;
    }

    public static boolean recordChallengeFail(int level) {
        // Counts failures per level and returns true from the fourth one on; resetFailChallenge
        // sets the count back to 0.
        int total = readInt("FailChallengemode_" + level, 0) + 1;
        putInt("FailChallengemode_" + level, total);
        return total >= 4;
    }

    public static void useCoins(int amount) {
        // Keeps a running total under UseCoin and leaves Coin unchanged.
        int totalUsed = getInt("UseCoin") + amount;
        putInt("UseCoin", totalUsed);
    }

    public static int incrementVideoReward() {
        // Increments and returns the view count; resetVideoReward sets it back to 0.
        int views = getInt("VideoRewardView") + 1;
        putInt("VideoRewardView", views);
        return views;
    }
}

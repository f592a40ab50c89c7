/*
 * Exercises the daily reward wheel end to end through GameHarness. Each test moves the last launch
 * seven hours back, reloads the wheel by going through the loading screen, taps buttons, and
 * compares the Coin, Hammer, Boom and Thunder counts in GamePrefs before and after. Game state is
 * read and changed inside onGl, so it runs on the game's GL thread, while waitFor polls from the
 * test thread. The game starts once for the whole class, so the tests share preferences and each
 * one opens its own wheel.
 */
package app.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyrira.fruitblock.FruitGame;
import com.cyrira.fruitblock.GameHarness;

import app.levelhard.HomeScreen;
import app.levelhard.LuckyStage;
import app.text.ScreenManager;
import game.board.GamePrefs;

/** The daily reward wheel, reached as a launch more than six hours after the last one reaches it. */
public class DailyRewardTest {

    /**
     * The order matters: index 0 is coins, which later tests overwrite directly in the expected
     * arrays.
     */
    private static final String[] KEYS = {"Coin", "Hammer", "Boom", "Thunder"};
    /** The wheel's segments in rotation order, 45 degrees each. */
    private static final String[] SEGMENTS = {"10", "ThunderH", "20", "40", "Boom", "50", "Hammer", "30"};

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.startAtHome();
    }

    private static DailyRewardScreen openWheel() throws Exception {
        GameHarness.onGl(() -> {
            // Seven hours puts the last run past the six-hour gap, so the loading screen leads on
            // to the wheel.
            GamePrefs.putLong("LastDateRunGame", TimeUtils.millis() - 7 * 3600000L);
            // As in a fresh launch, the wheel art is loaded once (a wheel left by the video is still held).
            AssetManager assets = ((FruitGame) Gdx.app.getApplicationListener()).getScene();
            // An AssetManager keeps an asset loaded while references remain, so unload repeats
            // until isLoaded turns false.
            while (assets.isLoaded("lucky.pak")) {
                assets.unload("lucky.pak");
            }
            ScreenManager.getInstance().reset();
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LOADING);
            return null;
        });
        // Waits up to 30 seconds for both the LuckyStage and the wheel actor; the screen is then
        // fetched on the GL thread.
        GameHarness.waitFor(() -> GameHarness.stage() instanceof LuckyStage
                && GameHarness.find(DailyRewardScreen.class) != null, 30000);
        return GameHarness.onGl(() -> GameHarness.find(DailyRewardScreen.class));
    }

    private static int[] rewards() throws Exception {
        return GameHarness.onGl(() -> Arrays.stream(KEYS).mapToInt(GamePrefs::getInt).toArray());
    }

    private static void setCoins(int coins) throws Exception {
        GameHarness.onGl(() -> {
            GamePrefs.putInt("Coin", coins);
            return null;
        });
    }

    /** Taps the actor and waits until the wheel has landed on a new result. */
    private static void spin(DailyRewardScreen screen, SpinButton button) throws Exception {
        // The spin counts as finished when the screen replaces this rewardGroup object, not when
        // the wheel stops turning.
        Object shown = GameHarness.onGl(() -> screen.rewardGroup);
        GameHarness.onGl(() -> {
            GameHarness.tap(button);
            return null;
        });
        GameHarness.waitFor(() -> screen.rewardGroup != shown, 15000);
    }

    /** The counts before, with the drawn reward times the factor added under its key. */
    private static int[] plusReward(int[] before, DailyRewardScreen screen, int factor) {
        int[] expected = before.clone();
        // A ThunderH segment is counted under the Thunder key.
        int key = Arrays.asList(KEYS).indexOf(screen.rewardType.equals("ThunderH") ? "Thunder" : screen.rewardType);
        expected[key] += screen.rewardAmount * factor;
        return expected;
    }

    @Test
    public void theFreeSpinAddsTheSegmentTheWheelStopsOn() throws Exception {
        DailyRewardScreen screen = openWheel();
        int[] before = rewards();
        spin(screen, screen.centerButton);

        assertArrayEquals(plusReward(before, screen, 1), rewards());
        // Unary minus binds first. For example, a rotation of -1000 gives 1000 % 360 = 280, and
        // 280 / 45 = 6.2, which truncates to 6, the Hammer segment. Coin segments are matched by
        // their amount.
        String segment = SEGMENTS[(int) (-screen.wheel.getRotation() % 360f / 45f)];
        assertEquals(segment, screen.rewardType.equals("Coin") ? "" + screen.rewardAmount : screen.rewardType);
    }

    @Test
    public void laterSpinsCostSeventyCoinsAndAreRefusedWithFewer() throws Exception {
        DailyRewardScreen screen = openWheel();
        spin(screen, screen.centerButton);

        // 69 is one short of the 70-coin price, so the tap must leave both the counts and the
        // wheel's rotation unchanged after a second of frames.
        setCoins(69);
        int[] before = rewards();
        float rotation = GameHarness.onGl(() -> screen.wheel.getRotation());
        GameHarness.onGl(() -> {
            GameHarness.tap(screen.centerButton);
            return null;
        });
        GameHarness.frames(1f);
        assertArrayEquals(before, rewards());
        assertEquals(rotation, GameHarness.onGl(() -> screen.wheel.getRotation()), 0f);

        setCoins(70);
        // The 70 coins are spent, so the expected coin count starts at zero before the reward is
        // added.
        before[0] = 0;
        spin(screen, screen.centerButton);
        assertArrayEquals(plusReward(before, screen, 1), rewards());
    }

    @Test
    public void theVideoMultipliesTheRewardThenGoesHome() throws Exception {
        DailyRewardScreen screen = openWheel();
        spin(screen, screen.centerButton);
        int[] before = rewards();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The free spin has already paid once, so the video adds factor - 1 more. For example, 20
        // coins on a Saturday adds 40.
        int factor = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 3 : 2;

        GameHarness.onGl(() -> {
            GameHarness.tap(screen.rewardEffect);
            return null;
        });
        GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 15000);
        assertArrayEquals(plusReward(before, screen, factor - 1), rewards());
    }

    @Test
    public void nextGoesHomeAndUnloadsTheWheel() throws Exception {
        DailyRewardScreen screen = openWheel();
        GameHarness.onGl(() -> {
            GameHarness.tap(screen.nextButton);
            return null;
        });
        GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 15000);
        // After Next, lucky.pak must no longer be loaded in the scene's AssetManager.
        assertFalse(GameHarness.onGl(() -> ((FruitGame) Gdx.app.getApplicationListener()).getScene().isLoaded("lucky.pak")));
    }
}

/*
 * Robolectric tests of PikachuActivity's ad calls: a rewarded video whose reward arrives on the
 * game thread, the banner's visibility, interstitials shown directly and through showSmartWall's
 * level and call-count gate, and the app-open ad on later launches. An ad counts as shown when the
 * activity's next started activity has a class name ending in ".AdActivity".
 */
package com.cyrira.util;

import static com.cyrira.util.AndroidHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.cyrira.fruitblock.PikachuActivity;
import com.cyrira.fruitblock.R;

import game.board.GameListener;
import game.board.GamePrefs;

/** Ads: the game's ad calls through PikachuActivity and AdsManager, and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * JUnit makes a new instance for each test, so the success and failure flags start false in
     * every test.
     */
    private final boolean[] result = new boolean[2];

    private GameListener.StateListener listener() {
        return new GameListener.StateListener() {
            public void onSuccess() {
                result[0] = true;
            }

            public void onFailure() {
                result[1] = true;
            }
        };
    }

    private static boolean adShown(PikachuActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call looks at a newer
        // start than the last.
        return started != null && started.getComponent().getClassName().endsWith(".AdActivity");
    }

    @Test
    public void rewardedVideoEarnsItsRewardOnTheGameThread() {
        PikachuActivity activity = start().get();
        activity.showRewardedVideo(listener());
        idle();
        assertTrue(adShown(activity));
        assertFalse("not before the game thread runs it", result[0]);
        runGameThread(activity);
        assertTrue(result[0]);
        assertFalse(result[1]);
    }

    @Test
    public void bannerHidesAndShows() {
        PikachuActivity activity = start().get();
        View banner = activity.findViewById(R.id.banner_ad_id);
        activity.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        activity.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void directInterstitialShowsBehindTheLoadingDialogThenRunsTheCallback() throws Exception {
        PikachuActivity activity = start().get();
        final boolean[] ran = new boolean[1];
        // The loading dialog is shown at once, and the callback is queued for the game thread
        // rather than run immediately.
        activity.showDirectSmartWall(() -> ran[0] = true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !activity.getRunnables().isEmpty());
        runGameThread(activity);
        assertTrue(ran[0]);
        assertTrue(adShown(activity));
        // The loading dialog is dismissed some time after the ad starts, so the test waits for it
        // to close.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialOnlyFromLevelEightAndOnEveryThirdCall() {
        PikachuActivity activity = start().get();
        GamePrefs.putInt("3_LastLevel", 7);
        GamePrefs.flushPrefs();
        // Below level 8, three calls show nothing, and they are not counted toward the gate
        // either.
        for (int i = 0; i < 3; i++) activity.showSmartWall(4);
        assertNull(ShadowDialog.getLatestDialog());
        GamePrefs.putInt("3_LastLevel", 8);
        GamePrefs.flushPrefs();
        activity.showSmartWall(4);
        activity.showSmartWall(4);
        assertNull(ShadowDialog.getLatestDialog());
        // At level 8 the calls count from one: the fourth and fifth calls show nothing, and only
        // the sixth, the third since reaching level 8, opens the interstitial.
        activity.showSmartWall(4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appOpenAdFromTheThirdLaunchOnceTheDayIsRecorded() {
        ActivityController<PikachuActivity> controller = start();
        PikachuActivity activity = controller.get();
        assertTrue("the switch is saved by the start", GamePrefs.hasFlag("is_active_openadv"));
        // A launch count of 3 passes the third-launch threshold for the restarts below.
        GamePrefs.putLong("launch_count", 3);
        GamePrefs.flushPrefs();
        // A pause, stop and restart stands in for the user returning to the app. The first return
        // only records the day, and the second shows the ad.
        controller.pause().stop().restart();
        idle();
        assertFalse("the first time today only records the day", adShown(activity));
        controller.stop().restart();
        idle();
        assertTrue(adShown(activity));
    }
}

/*
 * With no active network, asks PikachuActivity for a rewarded video. It checks that a loading
 * toast appears first and a load-failure toast after the main looper idles and the game thread's
 * queued runnables run. Only the listener's onFailure must have run.
 */
package com.cyrira.util;

import static com.cyrira.util.AndroidHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cyrira.fruitblock.PikachuActivity;
import com.cyrira.fruitblock.R;

import game.board.GameListener;

/** Ads offline: no video loads, and the game hears the failure. */
@RunWith(RobolectricTestRunner.class)
public class AdsOfflineTest {

    @Test
    public void rewardedVideoFailsOffline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        PikachuActivity activity = start().get();
        // Index 0 records onSuccess and index 1 records onFailure.
        final boolean[] result = new boolean[2];
        activity.showRewardedVideo(new GameListener.StateListener() {
            public void onSuccess() {
                result[0] = true;
            }

            public void onFailure() {
                result[1] = true;
            }
        });
        assertEquals(activity.getString(R.string.video_reward_loading), ShadowToast.getTextOfLatestToast());
        idle();
        // The listener is called from the game thread's queue, so neither flag is set until it
        // runs.
        runGameThread(activity);
        assertEquals(activity.getString(R.string.video_reward_load_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(result[0]);
        assertTrue(result[1]);
    }
}

/*
 * Checks that a score submitted while signed out is held until the pause and resume that finish
 * sign-in. Once signed in, the score opens the leaderboard with its id and value, and
 * showAchievements opens the achievements screen.
 */
package com.cyrira.util;

import static com.cyrira.util.AndroidHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.cyrira.fruitblock.PikachuActivity;
import com.cyrira.fruitblock.R;

/** Play Games: score and achievements through PikachuActivity and MyGamePlayServices. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    @Test
    public void scoreWaitsForSignInThenShowsOnTheLeaderboard() {
        ActivityController<PikachuActivity> controller = start();
        PikachuActivity activity = controller.get();
        activity.submitScore(42);
        idle();
        // A null here means no activity was started for a result.
        assertNull("signed out: the score waits for the sign-in", shadowOf(activity).getNextStartedActivityForResult());
        // The resume after this single pause completes the sign-in and sends the queued score.
        controller.pause().resume();
        idle();
        Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getString(R.string.leaderboard_id), board.getStringExtra("leaderboardId"));
        // The score goes into the "playerScore" extra as a long.
        assertEquals(42L, board.getLongExtra("playerScore", 0));
        activity.showAchievements();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}

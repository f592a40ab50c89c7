/*
 * Wraps Play Games sign-in, achievements and leaderboards behind a lazily created singleton, and
 * defers any request made while signed out until authentication is confirmed. Each public request
 * first clears the pending marker unlock_ids. It then either acts through the clients that
 * onConnected sets up, or records itself in unlock_ids and starts sign-in. init checks
 * authentication; on success it creates the clients, runs any stored sign-in handler and replays
 * the recorded request. A persisted UserCancelSignIn preference suppresses further prompts after
 * the user cancels.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Intent;

import com.cyrira.fruitblock.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import game.board.GameListener;
import game.board.GamePrefs;

public class MyGamePlayServices {
    private static final String TAG = "GamePlayServices";
    private final boolean IS_TEST = true;

    private boolean isSigning = false;

    /**
     * Shared instance returned by getInstance; it stays null until the first call.
     */
    static private MyGamePlayServices instance;
    private String playerID;
    private String serviceID;

    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    private AchievementsClient mAchievementsClient;
    private LeaderboardsClient mLeaderboardsClient;
    private PlayersClient mPlayersClient;
    private boolean isAuthenticated;
    /**
     * Holds the request saved while signed out: either a single sentinel entry (achievement_board,
     * leader_board, submit_score) or the achievement ids to unlock; init replays it and then
     * resets it to null.
     */
    private ArrayList<String> unlock_ids = null;
    private GameListener.Callback iSignInHandler;
    /**
     * Score kept for a deferred submit_score request; it is only read when init replays it.
     */
    private int lastScore;
    private final String OAUTH_2_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    public MyGamePlayServices() {}

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public static MyGamePlayServices getInstance() {
        if (instance == null) {
            instance = new MyGamePlayServices();
        }
        return instance;
    }
    public void onResume(Activity activity) {
    }

    // **********************************************************
    // *************  Achievement and Leaderboards  *************
    public void onShowAchievementsRequested(Activity activity) {
        // Any earlier pending request is dropped, so only the most recent one is replayed after
        // sign-in.
        unlock_ids = null;
        if (isAuthenticated) {
            if (mAchievementsClient != null) {
                mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try { activity.startActivityForResult(intent, RC_UNUSED); } catch (Exception ee) { }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) { }
                });
            }
        } else {
            unlock_ids = new ArrayList<>();
            unlock_ids.add("achievement_board");
            // The cancel flag is reset so that an explicit request to open a board prompts sign-in
            // again after an earlier cancel; submitScoreLeaderboard and unlockAchievement do not
            // reset it.
            GamePrefs.putBoolean("UserCancelSignIn", false);
            GamePrefs.flushPrefs();
            startSignInIntent(activity, null);
        }
    }
    public void onShowLeaderboardsRequested(final Activity activity) {
        unlock_ids = null;
        if (isAuthenticated) {
            if (mLeaderboardsClient != null) {
                mLeaderboardsClient.getLeaderboardIntent(activity.getString(R.string.leaderboard_id))
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                activity.startActivityForResult(intent, RC_UNUSED);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {  }
                });
            }
        } else {
            unlock_ids = new ArrayList<>();
            unlock_ids.add("leader_board");
            GamePrefs.putBoolean("UserCancelSignIn", false);
            GamePrefs.flushPrefs();
            startSignInIntent(activity, null);
        }
    }
    public void startSignInIntent(Activity activity, GameListener.Callback iSignInHandler) {
        // A persisted cancel returns before anything changes, so the request in unlock_ids stays
        // queued but no prompt appears.
        boolean UserCancelSignIn = GamePrefs.getBoolean("UserCancelSignIn", false);
        if (UserCancelSignIn) return;

        this.iSignInHandler = iSignInHandler;

        // When Play services report anything other than SUCCESS, no sign-in is attempted and the
        // pending request keeps waiting.
        boolean isPlayServiceAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)==ConnectionResult.SUCCESS;
        if (isPlayServiceAvailable) {
            GamePrefs.putBoolean("UserCancelSignIn", false);
            GamePrefs.flushPrefs();

            PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(task -> {
                // Success clears the flag and cancellation sets it; any other failure leaves the
                // stored value unchanged.
                if (task.isSuccessful()) GamePrefs.putBoolean("UserCancelSignIn", false);
                else if (task.isCanceled()) GamePrefs.putBoolean("UserCancelSignIn", true);
                GamePrefs.flushPrefs();

            });
        }
    }

    /**
     * Creates the three clients and looks up the current player; a server auth code is requested
     * only when a player id is present, and only a successful code reaches setUserID.
     */
    private void onConnected(Activity activity) {
        mAchievementsClient = PlayGames.getAchievementsClient(activity);
        mLeaderboardsClient = PlayGames.getLeaderboardsClient(activity);
        mPlayersClient = PlayGames.getPlayersClient(activity);
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful() && task.getResult()!= null && task.getResult().getPlayerId() !=null) {
                    // The player id becomes the Firebase database user (setUserID).
                    playerID = task.getResult().getDisplayName();
                    serviceID = task.getResult().getPlayerId();
                    PlayGames.getGamesSignInClient(activity).requestServerSideAccess(OAUTH_2_WEB_CLIENT_ID, false)
                            .addOnCompleteListener(task2 -> {
                                if (task2.isSuccessful()) {
                                    String serverAuthCode = task2.getResult();
                                    MyFirebaseDatabase.getInstance().setUserID(serverAuthCode, playerID, serviceID);
                                }
                            });
                }
            }
        });
    }
    public void init(Activity activity) {
        // Authentication reads false until the asynchronous check completes, so requests made
        // meanwhile take the signed-out path and queue in unlock_ids.
        iSignInHandler = null;
        isAuthenticated = false;
        PlayGames.getGamesSignInClient(activity).isAuthenticated()
                .addOnCompleteListener(task -> {
                    // Because of the short-circuit, getResult is only read when the task
                    // succeeded.
                    isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                    if (isAuthenticated) {
                        // The clients must exist before the replay below, since
                        // submitScoreLeaderboard uses mLeaderboardsClient without a null check.
                        onConnected(activity);
                        if (iSignInHandler!=null) {
                            iSignInHandler.run();
                            iSignInHandler = null;
                        }
                        // Resume the request that triggered the sign-in
                        if (unlock_ids != null) {
                            // Only the first entry is checked for a sentinel; for example,
                            // [achievement_board] reopens the achievements screen, while [a, b]
                            // unlocks achievements a and b.
                            if (unlock_ids.size()> 0 && unlock_ids.get(0).equals("achievement_board")) {
                                onShowAchievementsRequested(activity);
                            } else if (unlock_ids.size()> 0 && unlock_ids.get(0).equals("leader_board")) {
                                onShowLeaderboardsRequested(activity);
                            } else if (unlock_ids.size()> 0 && unlock_ids.get(0).equals("submit_score")) {
                                submitScoreLeaderboard(activity, lastScore);
                            } else {
                                unlockAchievement(activity, unlock_ids);
                            }
                            // Cleared after the replay so the same request does not run again on a
                            // later init.
                            unlock_ids = null;
                        }
                    }
                });
    }
    public void submitScoreLeaderboard(Activity activity, int score) {
        unlock_ids = null;
        if (isAuthenticated) {
            mLeaderboardsClient.submitScore(activity.getString(R.string.leaderboard_id), score);
            // After submitting, the leaderboard screen is opened as well.
            onShowLeaderboardsRequested(activity);
        } else {
            // Only the latest score is kept if several submissions happen while signed out.
            lastScore = score;
            unlock_ids = new ArrayList<>();
            unlock_ids.add("submit_score");
            startSignInIntent(activity, null);
        }
    }
    public void unlockAchievement(Activity activity, ArrayList<String> ids) {
        unlock_ids = null;
        if (isAuthenticated) {
            // Without an achievements client, the ids are dropped rather than queued.
            if (mAchievementsClient!=null && ids!=null) {
                for (String id : ids) {
                    mAchievementsClient.unlock(id);
                }
            }
        } else {
            // A null or empty list while signed out queues nothing and starts no sign-in.
            if (ids != null && ids.size() > 0) {
                unlock_ids = ids;
                startSignInIntent(activity, null);
            }
        }
    }


}

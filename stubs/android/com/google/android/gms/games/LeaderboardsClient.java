package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for the Play Games LeaderboardsClient (see PlayGames): the player's best score per board. */
public class LeaderboardsClient {

    private static final Map<String, Long> bestScores = new HashMap<>();

    /** The leaderboard screen, showing the board id and the player's best score on it. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Long best = bestScores.get(leaderboardId);
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboardId", leaderboardId)
                .putExtra("playerScore", best == null ? -1L : best));
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }
}

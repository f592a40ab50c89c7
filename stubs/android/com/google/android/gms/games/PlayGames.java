package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Google Play Games Services v2 (not on Maven Central). One local player: sign-in
 * succeeds and stays for the process; achievements and leaderboard scores are kept in memory,
 * and their screens are the Play Games intents, started by the caller.
 */
public class PlayGames {

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}

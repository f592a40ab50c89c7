package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/** Stand-in for the Play Games PlayersClient (see PlayGames). */
public class PlayersClient {

    public Task<Player> getCurrentPlayer() {
        if (!GamesSignInClient.signedIn) {
            return Task.forException(new IllegalStateException("The player is not signed in."));
        }
        return Task.forResult(Player.LOCAL);
    }
}

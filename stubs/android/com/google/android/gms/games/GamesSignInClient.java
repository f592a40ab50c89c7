package com.google.android.gms.games;

import java.util.UUID;

import com.google.android.gms.tasks.Task;

/** Stand-in for the Play Games sign-in client (see PlayGames): signIn() succeeds. */
public class GamesSignInClient {

    static boolean signedIn;

    public Task<AuthenticationResult> signIn() {
        signedIn = true;
        return isAuthenticated();
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Task.forResult(new AuthenticationResult(signedIn));
    }

    /** A one-time server auth code for the signed-in player. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (!signedIn) {
            return Task.forException(new IllegalStateException("The player is not signed in."));
        }
        return Task.forResult(UUID.randomUUID().toString());
    }
}

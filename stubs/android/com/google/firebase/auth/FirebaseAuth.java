package com.google.firebase.auth;

import java.util.UUID;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Authentication (not on Maven Central): anonymous sign-in makes a user
 * with a new id, kept for the process.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        final FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());
        currentUser = user;
        return Task.forResult((AuthResult) new AuthResult() {
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}

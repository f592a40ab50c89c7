package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for a Firebase database location to read and listen to (see FirebaseDatabase). */
public class Query {

    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = database.snapshot(path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Hears every child already there as added, then each later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unwatch(path, listener);
    }
}

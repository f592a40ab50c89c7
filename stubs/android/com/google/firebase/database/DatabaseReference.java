package com.google.firebase.database;

import java.util.Map;

import com.google.android.gms.tasks.Task;

/** Stand-in for a writable Firebase database location (see FirebaseDatabase). */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** Writes each value at its path below this location; a null value removes it. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.update(path, update);
        return Task.forResult(null);
    }
}

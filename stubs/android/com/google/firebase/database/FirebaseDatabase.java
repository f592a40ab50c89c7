package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Firebase Realtime Database (not on Maven Central): one JSON tree in memory
 * for the process. Writes apply at once; reads and child listeners are answered from the tree on
 * the main thread, as the real client answers. Numbers are kept as the real database returns
 * them: whole numbers as Long, others as Double.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized DataSnapshot snapshot(String path) {
        String[] keys = path.split("/");
        return new DataSnapshot(keys[keys.length - 1], copy(DataSnapshot.find(root, path)));
    }

    @SuppressWarnings("unchecked")
    synchronized void update(String path, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String[] keys = (path + "/" + entry.getKey()).split("/+");
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (keys[i].isEmpty()) continue;
                if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new HashMap<String, Object>());
                node = (Map<String, Object>) node.get(keys[i]);
            }
            String key = keys[keys.length - 1];
            if (entry.getValue() == null) node.remove(key);
            else node.put(key, copy(entry.getValue()));
        }
        for (Watch watch : new ArrayList<>(watches)) deliver(watch);
    }

    synchronized void watch(String path, ChildEventListener listener) {
        Watch watch = new Watch(path, listener);
        watches.add(watch);
        deliver(watch);
    }

    synchronized void unwatch(String path, ChildEventListener listener) {
        for (Watch watch : new ArrayList<>(watches)) {
            if (watch.path.equals(path) && watch.listener == listener) watches.remove(watch);
        }
    }

    /** Tells a child listener which children were added, changed or removed since it last heard. */
    @SuppressWarnings("unchecked")
    private void deliver(final Watch watch) {
        Object node = copy(DataSnapshot.find(root, watch.path));
        Map<String, Object> now = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        for (final Map.Entry<String, Object> child : now.entrySet()) {
            final Object before = watch.seen.get(child.getKey());
            if (child.getValue().equals(before)) continue;
            post(watch, new Runnable() {
                public void run() {
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    if (before == null) watch.listener.onChildAdded(snapshot, null);
                    else watch.listener.onChildChanged(snapshot, null);
                }
            });
        }
        for (final Map.Entry<String, Object> child : watch.seen.entrySet()) {
            if (now.containsKey(child.getKey())) continue;
            post(watch, new Runnable() {
                public void run() {
                    watch.listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
            });
        }
        watch.seen = now;
    }

    /** Runs an event for a listener on the main thread, unless the listener is removed by then. */
    private void post(final Watch watch, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!watches.contains(watch)) return;
                }
                event.run();
            }
        });
    }

    /** A deep copy, with numbers as the database keeps them. */
    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                copy.put(entry.getKey(), copy(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        return value;
    }

    private static class Watch {
        final String path;
        final ChildEventListener listener;
        Map<String, Object> seen = new HashMap<>();

        Watch(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}

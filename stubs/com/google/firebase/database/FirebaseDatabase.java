/*
 * Stand-in for the Firebase Realtime Database: one tree kept in memory for the life of the app
 * process, for running the app here. Not the real service.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Application owner;

    final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Listening> listenings = new ArrayList<>();
    /** Maps are never changed once in the tree: a write copies the maps on its path. */
    private Object root;
    private long lastPushKey;

    /** One database for each app process: a new process starts with an empty tree. */
    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        // A new Application gets a new, empty tree; Firebase keeps data on its server, beyond the
        // process.
        if (instance == null || owner != application) {
            instance = new FirebaseDatabase();
            owner = application;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    String newPushKey() {
        // Keys here are a dash and sixteen digits, unlike the 20-character push IDs of Firebase;
        // both sort in push order.
        lastPushKey = Math.max(lastPushKey + 1, System.currentTimeMillis());
        return String.format("-%016d", lastPushKey);
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Writes every path first, then tells each listener what changed under its place. */
    void write(Map<List<String>, Object> writes) {
        for (Map.Entry<List<String>, Object> entry : writes.entrySet()) {
            root = put(root, entry.getKey(), 0, entry.getValue());
        }
        for (Listening listening : new ArrayList<>(listenings)) {
            listening.deliver();
        }
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Listening listening = new Listening(query, valueListener, childListener);
        if (!once) {
            listenings.add(listening);
        }
        listening.deliver();
    }

    /**
     * Drops the listener from every query it was added to; Firebase removes it only from the query
     * it is called on.
     */
    void stopListening(Object listener) {
        for (Listening listening : new ArrayList<>(listenings)) {
            if (listening.valueListener == listener || listening.childListener == listener) {
                listening.active = false;
                listenings.remove(listening);
            }
        }
    }

    /** One listener on one query, with what it was last told. */
    private class Listening {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        boolean active = true;
        boolean started;
        Object seen;
        final List<String> seenOrder = new ArrayList<>();

        Listening(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        void deliver() {
            Object now = read(query.path);
            if (started && Objects.equals(now, seen)) {
                return;
            }
            Object before = seen;
            started = true;
            seen = now;
            if (valueListener != null) {
                final DataSnapshot snapshot = new DataSnapshot(query.getRef(), now);
                post(() -> valueListener.onDataChange(snapshot));
            } else {
                deliverChildren(children(before), children(now));
            }
        }

        /**
         * Follows the children in the query's order, so that each event's previous key is the
         * sibling before it in the listener's own list.
         */
        private void deliverChildren(Map<String, Object> before, Map<String, Object> now) {
            for (String key : new ArrayList<>(seenOrder)) {
                if (!now.containsKey(key)) {
                    seenOrder.remove(key);
                    final DataSnapshot snapshot = snapshot(key, before.get(key));
                    post(() -> childListener.onChildRemoved(snapshot));
                }
            }
            List<String> order = query.order(now);
            for (int i = 0; i < order.size(); i++) {
                String key = order.get(i);
                final String previous = i == 0 ? null : order.get(i - 1);
                final DataSnapshot snapshot = snapshot(key, now.get(key));
                if (!seenOrder.contains(key)) {
                    seenOrder.add(i, key);
                    post(() -> childListener.onChildAdded(snapshot, previous));
                    continue;
                }
                if (!now.get(key).equals(before.get(key))) {
                    post(() -> childListener.onChildChanged(snapshot, previous));
                }
                if (seenOrder.indexOf(key) != i) {
                    seenOrder.remove(key);
                    seenOrder.add(i, key);
                    post(() -> childListener.onChildMoved(snapshot, previous));
                }
            }
        }

        private DataSnapshot snapshot(String key, Object value) {
            return new DataSnapshot(query.getRef().child(key), value);
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> children(Object value) {
            return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
        }

        /** Events reach the app through the main thread, as on a device, while it still listens. */
        private void post(final Runnable event) {
            mainThread.post(() -> {
                if (active) {
                    event.run();
                }
            });
        }
    }
}

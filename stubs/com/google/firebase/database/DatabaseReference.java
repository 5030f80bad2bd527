/*
 * Stand-in for the Firebase Realtime Database: one tree kept in memory for the life of the app
 * process, for running the app here. Not the real service.
 */
package com.google.firebase.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String ADDRESS = "https://school-db.example";

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    /** Takes one key or a path such as "a/b/c". */
    public DatabaseReference child(String pathString) {
        // No key is checked here; Firebase throws on '.', '#', '$', '[' or ']'.
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new key; keys of later pushes sort after earlier ones. */
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    /**
     * Writes at once and returns nothing; Firebase returns a Task<Void> that finishes when the
     * server confirms.
     */
    public void setValue(Object value) {
        database.write(Collections.singletonMap(path, Values.toStored(value)));
    }

    /** Writes each "/path" of the map under this place together. */
    public void updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(child(entry.getKey()).path, Values.toStored(entry.getValue()));
        }
        database.write(writes);
    }

    /**
     * Hands the current value to the handler and, on success, writes what it leaves there; then
     * reports the outcome through the main thread.
     */
    public void runTransaction(final Transaction.Handler handler) {
        // Runs the handler once on the caller's thread; Firebase may run doTransaction several
        // times, off the main thread.
        final Transaction.Result result = handler.doTransaction(new MutableData(database.read(path)));
        if (result.success) {
            setValue(result.data.value);
        }
        final DataSnapshot snapshot = new DataSnapshot(this, database.read(path));
        database.mainThread.post(() -> handler.onComplete(null, result.success, snapshot));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(database, path.subList(0, path.size() - 1));
    }

    /** The full address, each key percent-encoded. */
    @Override
    public String toString() {
        StringBuilder address = new StringBuilder(ADDRESS);
        try {
            for (String key : path) {
                address.append('/').append(URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return address.toString();
    }

    private static List<String> segments(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}

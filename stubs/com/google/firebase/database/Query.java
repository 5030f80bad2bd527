/*
 * Stand-in for the Firebase Realtime Database: one tree kept in memory for the life of the app
 * process, for running the app here. Not the real service.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
    }

    /** Delivers the current data, then each change under this place. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, null, false);
        return listener;
    }

    /** Delivers the current data once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, null, true);
    }

    /** Adds each current child in this query's order, then reports each change of a child. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.stopListening(listener);
    }

    public Query orderByChild(String name) {
        return new Query(database, path, name);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** Keys by the orderBy child's value (nothing, false, true, numbers, text, maps), then by key. */
    List<String> order(Map<String, Object> children) {
        List<String> keys = new ArrayList<>(children.keySet());
        Collections.sort(keys, (a, b) -> {
            if (orderBy != null) {
                int byValue = compareValues(childValue(children.get(a)), childValue(children.get(b)));
                if (byValue != 0) {
                    return byValue;
                }
            }
            // Keys compare as plain text here; Firebase orders keys that parse as 32-bit integers
            // first, numerically.
            return a.compareTo(b);
        });
        return keys;
    }

    private Object childValue(Object child) {
        return child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0 || a == null || a instanceof Map) {
            return byRank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Boolean ? Boolean.compare((Boolean) a, (Boolean) b) : ((String) a).compareTo((String) b);
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}

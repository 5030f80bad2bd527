/*
 * Stand-in for the Firebase Realtime Database: one tree kept in memory for the life of the app
 * process, for running the app here. Not the real service.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** Maps, strings, longs, doubles and booleans; a map keeps its children in written order. */
    public Object getValue() {
        // Integer-keyed maps stay maps, where Firebase may return a List.
        return Values.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.toObject(value, valueType);
    }
}

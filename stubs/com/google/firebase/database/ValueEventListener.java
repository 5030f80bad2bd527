/*
 * Stand-in for the Firebase Realtime Database: one tree kept in memory for the life of the app
 * process, for running the app here. Not the real service.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

/*
 * Finishes a post submit for NewPostActivity. It reads the user record, then calls savePost with
 * the stored username and the captured title, body and type. A missing record logs an error and
 * shows a toast instead of saving.
 */
package com.calmenix.sakarya;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

class UserFetchListener implements com.google.firebase.database.ValueEventListener {
    final NewPostActivity activity;
    final String userId;
    final String title;
    final String body;
    final int type;

    UserFetchListener(NewPostActivity activity, String userId, String title, String body, int type) {
        this.activity = activity;
        this.userId = userId;
        this.title = title;
        this.body = body;
        this.type = type;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Get user value
        com.calmenix.sakarya.models.User user = dataSnapshot.getValue(com.calmenix.sakarya.models.User.class);

        if (user == null) {
            // User is null, error out
            Log.e("NewPostActivity", "User " + userId + " is unexpectedly null");
            Toast.makeText(activity,
                    "Error: could not fetch user.",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Write new post
            activity.savePost(userId, user.username, title, body, type);
        }
        // The form is re-enabled and the activity finished whether or not the post was saved.
        activity.setFormEnabled(true);
        activity.finish();
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // Getting user failed, log a message
        Log.w("NewPostActivity", "getUser:onCancelled", databaseError.toException());
        // A cancelled read only logs and re-enables the form; the activity stays open.
        activity.setFormEnabled(true);
    }

}

/*
 * Builds and posts a new comment once the current user's record has been read. The username comes
 * from the snapshot unless a non-empty author name was passed in, and the activity's post image is
 * attached as Base64. The Comment is pushed under the activity's comments reference, and the input
 * box is cleared afterwards.
 */
package com.calmenix.sakarya;

import android.util.Base64;

import com.calmenix.sakarya.models.Comment;
import com.calmenix.sakarya.models.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CommentSendListener implements ValueEventListener {
    final String authorName;
    final PostDetailActivity activity;
    final String uid;

    CommentSendListener(PostDetailActivity activity, String authorName, String uid) {
        this.activity = activity;
        this.authorName = authorName;
        this.uid = uid;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Needs the user record to exist, since getValue yields null when the snapshot holds no
        // data.
        String name = dataSnapshot.getValue(User.class).username;
        String image = null;
        try {
            // If encoding fails, image stays null and the comment is sent with text only.
            image = Base64.encodeToString(this.activity.bitmapToBytes(this.activity.postImage), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        String text = this.activity.commentInput.getText().toString();
        if (!(this.authorName == null || this.authorName.isEmpty())) {
            name = this.authorName;
        }
        // push() creates a new unique child key, so each send adds a comment rather than
        // overwriting one.
        this.activity.commentsRef.push().setValue(new Comment(this.uid, name, text, image, 0));
        this.activity.commentInput.setText(null);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}

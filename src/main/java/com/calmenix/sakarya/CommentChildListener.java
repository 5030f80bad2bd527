/*
 * Keeps the comment adapter of PostDetailActivity in step with a Firebase child listener. Each
 * added, changed or removed child updates two parallel lists on the adapter and then sends the
 * matching RecyclerView notification: texts holds database keys and comments holds the decoded
 * Comment objects. Both lists must keep the same length and order, because a key's index in texts
 * is used as the row index in comments. A moved child is only logged, and a cancelled listen shows
 * a toast.
 */
package com.calmenix.sakarya;

import android.util.Log;
import android.widget.Toast;

import com.calmenix.sakarya.models.Comment;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

class CommentChildListener implements ChildEventListener {
    /**
     * Adapter whose texts, comments and context fields this listener reads and changes, shared
     * with the activity that shows the list.
     */
    final PostDetailActivity.CommentAdapter commentsHolder;

    CommentChildListener(PostDetailActivity.CommentAdapter commentAdapter) {
        this.commentsHolder = commentAdapter;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        Log.d("PostDetailActivity", "onChildAdded:" + dataSnapshot.getKey());
        Comment comment = dataSnapshot.getValue(Comment.class);
        // The key and the comment are appended together, so the new row is the last index: with 3
        // comments already shown, the insert is notified at index 3.
        this.commentsHolder.texts.add(dataSnapshot.getKey());
        this.commentsHolder.comments.add(comment);
        this.commentsHolder.notifyItemInserted(this.commentsHolder.comments.size() - 1);
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
        Log.d("PostDetailActivity", "onChildChanged:" + dataSnapshot.getKey());
        Comment newComment = dataSnapshot.getValue(Comment.class);
        String key = dataSnapshot.getKey();
        // indexOf gives -1 for a key that was never added, which falls through to the warning
        // below.
        int indexOf = this.commentsHolder.texts.indexOf(key);
        if (indexOf > -1) {
            this.commentsHolder.comments.set(indexOf, newComment);
            this.commentsHolder.notifyItemChanged(indexOf);
            return;
        }
        Log.w("PostDetailActivity", "onChildChanged:unknown_child:" + key);
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        Log.d("PostDetailActivity", "onChildRemoved:" + dataSnapshot.getKey());
        String key = dataSnapshot.getKey();
        int indexOf = this.commentsHolder.texts.indexOf(key);
        if (indexOf > -1) {
            // Removing from both lists at the same index keeps them aligned for later key lookups.
            this.commentsHolder.texts.remove(indexOf);
            this.commentsHolder.comments.remove(indexOf);
            this.commentsHolder.notifyItemRemoved(indexOf);
            return;
        }
        Log.w("PostDetailActivity", "onChildRemoved:unknown_child:" + key);
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
        Log.d("PostDetailActivity", "onChildMoved:" + dataSnapshot.getKey());
        Comment newComment = dataSnapshot.getValue(Comment.class);
        dataSnapshot.getKey();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.w("PostDetailActivity", "postComments:onCancelled", databaseError.toException());
        Toast.makeText(this.commentsHolder.context, "Failed to load comments.", Toast.LENGTH_SHORT).show();
    }
}

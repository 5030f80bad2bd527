/*
 * Firebase transaction that sets a post's star count back to 0 and records the current user in its
 * stars map; PostListFragment.runResetTransaction starts it. Firebase may call doTransaction with
 * null before it has the stored value, and returning success unchanged in that case lets the
 * transaction retry with real data.
 */
package com.calmenix.sakarya.fragment;

import android.util.Log;

import com.calmenix.sakarya.models.Post;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class ResetStarTransactionHandler implements Transaction.Handler {
    final PostListFragment fragment;

    ResetStarTransactionHandler(PostListFragment postListFragment) {
        this.fragment = postListFragment;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Post post = mutableData.getValue(Post.class);
        if (post == null) {
            return Transaction.success(mutableData);
        }
        post.starCount = 0;
        // Adds the uid as true, so after a reset the adapters still draw the current user's star
        // as filled.
        post.stars.put(this.fragment.getUid(), true);
        mutableData.setValue(post);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
        // Only the error is logged; committed and the snapshot are not used.
        Log.d("PostListFragment", "postTransaction:onComplete:" + databaseError);
    }
}

/*
 * Firebase transaction that adds one star to a post and records the current user in its stars map;
 * PostListFragment.runStarTransaction starts it. Because Firebase reruns doTransaction on
 * conflicts with fresh data, clicks from several users are each counted. Returning success
 * unchanged on null lets the first run, made before the value is known, retry.
 */
package com.calmenix.sakarya.fragment;

import android.util.Log;

import com.calmenix.sakarya.models.Post;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class StarTransactionHandler implements Transaction.Handler {
    final PostListFragment fragment;

    StarTransactionHandler(PostListFragment postListFragment) {
        this.fragment = postListFragment;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Post post = mutableData.getValue(Post.class);
        if (post == null) {
            return Transaction.success(mutableData);
        }
        // Example: starCount 4 becomes 5, and stars gains the uid mapped to true, or keeps it if
        // it is already there.
        post.starCount++;
        post.stars.put(this.fragment.getUid(), true);
        mutableData.setValue(post);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
        Log.d("PostListFragment", "postTransaction:onComplete:" + databaseError);
    }
}

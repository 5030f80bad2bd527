/*
 * Lists the posts stored under users/group/<groupId>, ordered by starCount, by handing that query
 * to PostListFragment. Because the reference contains "group", the base fragment shows them with
 * PostAdapter in group mode.
 */
package com.calmenix.sakarya.fragment;

import android.annotation.SuppressLint;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

@SuppressLint({"ValidFragment"})
public class GroupPostListFragment extends PostListFragment {
    public String groupId;

    @SuppressLint({"ValidFragment"})
    public GroupPostListFragment(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        getUid();
        return databaseReference.child("users").child("group").child(this.groupId).orderByChild("starCount");
    }
}

/*
 * Handles clicks on a post's star and reset icons, told apart by the view tag that PostAdapter
 * sets. For either click it builds two references with the same post key: one under users/group
 * and one under subjects. It runs the matching transaction on the subjects reference, and also on
 * the group reference when the adapter is in group mode.
 */
package com.calmenix.sakarya.fragment;

import android.view.View;

import com.google.firebase.database.DatabaseReference;

class StarClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final DatabaseReference postRef;

    StarClickListener(PostAdapter postAdapter, DatabaseReference databaseReference) {
        this.adapter = postAdapter;
        this.postRef = databaseReference;
    }

    @Override
    public void onClick(View view) {
        // Needs a tag on the clicked view, as set by PostAdapter on both icons.
        String tag = view.getTag().toString();
        String[] pathSegments = String.valueOf(this.postRef.getParent()).split("/");
        // The group id is the last segment of the parent reference's URL.
        String group = pathSegments[pathSegments.length - 1];
        DatabaseReference groupPostRef;
        DatabaseReference subjectPostRef;
        // Only a tag containing "reset" resets; any other tag, such as "starView", counts as a
        // star click.
        if (tag.contains("reset")) {
            groupPostRef = this.adapter.fragment.database.child("users").child("group").child(group).child(this.postRef.getKey());
            subjectPostRef = this.adapter.fragment.database.child("subjects").child(String.valueOf(this.postRef.getParent()).split("/")[0]).child(this.postRef.getKey());
            if (this.adapter.groupMode) {
                this.adapter.fragment.runResetTransaction(groupPostRef);
            }
            this.adapter.fragment.runResetTransaction(subjectPostRef);
            return;
        }
        groupPostRef = this.adapter.fragment.database.child("users").child("group").child(group).child(this.postRef.getKey());
        subjectPostRef = this.adapter.fragment.database.child("subjects").child(String.valueOf(this.postRef.getParent()).split("/")[0]).child(this.postRef.getKey());
        if (this.adapter.groupMode) {
            this.adapter.fragment.runStarTransaction(groupPostRef);
        }
        this.adapter.fragment.runStarTransaction(subjectPostRef);
    }
}

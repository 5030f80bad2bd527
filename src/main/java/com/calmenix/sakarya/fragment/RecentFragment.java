/*
 * Builds the database query that PostListFragment lists, pointing at subjects/<subject>/<lesson>
 * from the two constructor arguments.
 */
package com.calmenix.sakarya.fragment;

import android.annotation.SuppressLint;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the posts of one lesson of a subject. Its constructor takes arguments, which is why the
 * ValidFragment lint check is suppressed.
 */
@SuppressLint({"ValidFragment"})
public class RecentFragment extends PostListFragment {
    public String subject;
    public String lesson;

    @SuppressLint({"ValidFragment"})
    public RecentFragment(String subject, String lesson) {
        this.subject = subject;
        this.lesson = lesson;
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // Both fields are read on every call, so they must be set before the list asks for its
        // query.
        return databaseReference.child("subjects").child(this.subject).child(this.lesson);
    }
}

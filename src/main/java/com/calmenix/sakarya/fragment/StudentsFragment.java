/*
 * Builds the query that PostListFragment lists for a subject: users/student/<subject>, whose
 * children LessonsActivityTest finds keyed by student uid.
 */
package com.calmenix.sakarya.fragment;

import android.annotation.SuppressLint;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Lists the students enrolled in one subject. Its constructor takes an argument, which is why the
 * ValidFragment lint check is suppressed.
 */
@SuppressLint({"ValidFragment"})
public class StudentsFragment extends PostListFragment {
    public String subject;

    @SuppressLint({"ValidFragment"})
    public StudentsFragment(String subject) {
        this.subject = subject;
    }

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // The subject is read on every call, so it must be set first.
        return databaseReference.child("users").child("student").child(this.subject);
    }
}

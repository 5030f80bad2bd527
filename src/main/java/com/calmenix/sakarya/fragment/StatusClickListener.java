/*
 * Handles clicks on the status, star and reset icons of a student's post, chosen by the tag that
 * StatusPostAdapter sets. Status tags call updateStatus with a code for the fragment's
 * studentName. Reset and star clicks run transactions on the post's copy under
 * users/student/<studentName>.
 */
package com.calmenix.sakarya.fragment;

import android.view.View;

import com.google.firebase.database.DatabaseReference;

class StatusClickListener implements View.OnClickListener {
    final StatusPostAdapter adapter;
    final DatabaseReference postRef;

    StatusClickListener(StatusPostAdapter statusPostAdapter, DatabaseReference databaseReference) {
        this.adapter = statusPostAdapter;
        this.postRef = databaseReference;
    }

    @Override
    public void onClick(View view) {
        String tag = view.getTag().toString();
        DatabaseReference studentPostRef;
        // Tag-to-code mapping: "reject" sends 2, "question" sends 1 and "check" sends 3, and
        // updateStatus then moves the key between the comma-joined strings. An exception in any of
        // these branches is dropped, so the click changes nothing.
        if (tag.contains("reject")) {
            try {
                this.adapter.fragment.updateStatus(2, this.postRef.getKey(), this.adapter.fragment.studentName);
            } catch (Exception e) {
            }
        } else if (tag.contains("question")) {
            try {
                this.adapter.fragment.updateStatus(1, this.postRef.getKey(), this.adapter.fragment.studentName);
            } catch (Exception e) {
            }
        } else if (tag.contains("check")) {
            try {
                this.adapter.fragment.updateStatus(3, this.postRef.getKey(), this.adapter.fragment.studentName);
            } catch (Exception e) {
            }
        } else if (tag.contains("reset")) {
            try {
                // Uses the same post key as the listed post, under the student's own branch of
                // users.
                studentPostRef = this.adapter.fragment.database.child("users").child("student").child(this.adapter.fragment.studentName).child(this.postRef.getKey());
                this.adapter.fragment.runResetTransaction(studentPostRef);
            } catch (Exception e) {
            }
        } else {
            // Any other tag, such as "starView", runs the star transaction; this branch has no
            // try, so its exceptions are not caught here.
            studentPostRef = this.adapter.fragment.database.child("users").child("student").child(this.adapter.fragment.studentName).child(this.postRef.getKey());
            this.adapter.fragment.runStarTransaction(studentPostRef);
        }
    }
}

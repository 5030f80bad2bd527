/*
 * Reads a student's request record once and copies its requested, accepted and rejected strings
 * onto the fragment. Each string is split on commas into the fragment's matching list, and then
 * the status adapter is bound with the stored query. bindAdapter runs even when the record is
 * missing; the lists then stay empty and every post reads as status 0.
 */
package com.calmenix.sakarya.fragment;

import com.calmenix.sakarya.models.RequestStatus;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class StudentLoadListener implements ValueEventListener {
    final PostListFragment fragment;
    final Query query;

    StudentLoadListener(PostListFragment postListFragment, Query query) {
        this.fragment = postListFragment;
        this.query = query;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int i = 0;
        RequestStatus requestStatus = dataSnapshot.getValue(RequestStatus.class);
        if (requestStatus != null) {
            this.fragment.requested = requestStatus.requested;
            this.fragment.accepted = requestStatus.accepted;
            this.fragment.rejected = requestStatus.rejected;
            String[] requestedKeys = new String[0];
            try {
                // A null string throws on split, so the array stays empty.
                requestedKeys = this.fragment.requested.split(",");
            } catch (Exception e) {
            }
            String[] rejectedKeys = new String[0];
            try {
                rejectedKeys = this.fragment.rejected.split(",");
            } catch (Exception e) {
            }
            String[] acceptedKeys = new String[0];
            try {
                acceptedKeys = this.fragment.accepted.split(",");
            } catch (Exception e) {
            }
            // Only arrays with more than one element are added, so a string with no comma, such as
            // "a", adds nothing. With the leading-comma format, ",a,b" splits into "", "a" and
            // "b", and all three entries are added, including the empty one.
            if (requestedKeys.length > 1) {
                for (int k = 0; k < requestedKeys.length; k++) {
                    this.fragment.requestedList.add(requestedKeys[k]);
                }
            }
            if (rejectedKeys.length > 1) {
                for (int k = 0; k < rejectedKeys.length; k++) {
                    this.fragment.rejectedList.add(rejectedKeys[k]);
                }
            }
            if (acceptedKeys.length > 1) {
                while (i < acceptedKeys.length) {
                    this.fragment.acceptedList.add(acceptedKeys[i]);
                    i++;
                }
            }
        }
        // Runs after the lists are filled, so StatusPostAdapter sees them on its first bind.
        this.fragment.bindAdapter(this.query);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}

/*
 * Decides what happens when a student picks a lesson, based on that lesson's request-status
 * record. It copies the record's requested, accepted and rejected collections onto LessonsActivity
 * and checks the current user id against each one. An accepted user gets the main screen. A
 * requested or rejected user gets a toast. Otherwise, or when there is no record, it calls
 * enrollStudent and shows the same toast as the requested case.
 */
package com.calmenix.sakarya;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

class RequestStatusListener implements com.google.firebase.database.ValueEventListener {
    final LessonsActivity activity;
    final String topic;
    final String lesson;

    RequestStatusListener(LessonsActivity activity, String topic, String lesson) {
        this.activity = activity;
        this.topic = topic;
        this.lesson = lesson;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Get the data from a snapshot
        com.calmenix.sakarya.models.RequestStatus data = dataSnapshot.getValue(com.calmenix.sakarya.models.RequestStatus.class);
        boolean enrolled = false;
        if (data != null) {
            activity.requested = data.requested;
            activity.accepted = data.accepted;
            activity.rejected = data.rejected;

            // The three checks are separate ifs, not else-ifs, so a user found in several
            // collections gets every matching effect. The enrolled flag only stops a new
            // enrolment.
            if (activity.accepted != null) {
                if (activity.accepted.contains(activity.userId)) {
                    // The argument is "topic,lesson,role", for example "Math,Algebra,student".
                    activity.openMainScreen(topic + "," + lesson + "," + activity.role);
                    enrolled = true;
                }
            }
            if (activity.requested != null) {
                if (activity.requested.contains(activity.userId)) {
                    Toast.makeText(activity.getApplicationContext(), "Derse katılma talebiniz alınmıştır. Teşekkür ederiz.", Toast.LENGTH_SHORT).show();
                    enrolled = true;
                }
            }
            if (activity.rejected != null) {
                if (activity.rejected.contains(activity.userId)) {
                    Toast.makeText(activity.getApplicationContext(), "Derse katılma talebiniz reddedilmiştir. Lütfen ilgili ders sorumlusu ile görüşünüz.", Toast.LENGTH_SHORT).show();
                    enrolled = true;
                }
            }
            if (!enrolled) {
                activity.enrollStudent(topic);
                Toast.makeText(activity.getApplicationContext(), "Derse katılma talebiniz alınmıştır. Teşekkür ederiz.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // When no record exists at the path, the user is treated like one not yet seen and a
            // request is created.
            activity.enrollStudent(topic);
            Toast.makeText(activity.getApplicationContext(), "Derse katılma talebiniz alınmıştır. Teşekkür ederiz.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A cancelled read does nothing, so the user sees no response.
     */
    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }

}

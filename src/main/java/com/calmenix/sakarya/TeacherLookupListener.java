package com.calmenix.sakarya;

import com.google.firebase.database.DataSnapshot;

/**
 * Checks for a teachers entry for the user, then always hands over to routeUser.
 */
class TeacherLookupListener implements com.google.firebase.database.ValueEventListener {
    final SignInActivity activity;
    final String userName;
    final String userId;
    final String email;


    TeacherLookupListener(SignInActivity activity, String userName, String userId, String email) {
        this.activity = activity;
        this.userName = userName;
        this.userId = userId;
        this.email = email;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Get the data from a snapshot
        com.calmenix.sakarya.model.Teacher data = dataSnapshot.getValue(com.calmenix.sakarya.model.Teacher.class);

        // Remember the teacher's id and lesson
        if (data != null) {
            // Only row 0 is written. A missing entry leaves the array unchanged.
            String teacherId = data.Id;
            String lessonName = data.Lesson;
            activity.teacherLessons[0][0] = lessonName;
            activity.teacherLessons[0][1] = teacherId;
        }
        // Runs whether or not data was found; a failed read routes too.
        activity.routeUser(userName, userId, email);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        activity.routeUser(userName, userId, email);
    }

}

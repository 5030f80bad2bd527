/*
 * Builds the LessonsActivity subject list from the text form of a snapshot, split on "}}}," so
 * each piece starts with one subject key. Students get every subject added and one loadSubject
 * call per index. Other roles get only the subject whose name equals their role, at index 0. If
 * nothing was added or parsing throws, MainActivity is opened with the role as its topic.
 */
package com.calmenix.sakarya;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

class SubjectListener implements com.google.firebase.database.ValueEventListener {

    final LessonsActivity activity;
    final String[] topics;

    SubjectListener(LessonsActivity activity, final String[] topics) {
        this.activity = activity;
        this.topics = topics;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        try {
            Boolean isAdded = false;
            String[] gru = dataSnapshot.getValue().toString().split("\\}\\}\\},");
            // Drops the outer map's opening brace from the first piece.
            gru[0] = gru[0].substring(1);
            for (int i = 0; i < gru.length; i++) {

                String dept = "";

                // The name is the text before "={" when the value is a map, otherwise before '='.
                // A leading space is removed, so " Physics={..." gives "Physics".
                if (gru[i].contains("={")) {
                    dept = gru[i].split("=\\{")[0];
                    if (dept.startsWith(" ")) dept = dept.substring(1);
                } else {
                    dept = gru[i].split("=")[0];
                    if (dept.startsWith(" ")) dept = dept.substring(1);
                }

                // Slot 0 of the shared topics array is overwritten on each pass, so it ends up
                // holding the last subject seen, or the matched one.
                topics[0] = dept;

                if (activity.isStudent) {
                    activity.groupTitles.add(dept);
                    // Passes index i and the last index, gru.length - 1; with three subjects that
                    // is 0 to 2 against 2. This needs groupTitles to be empty beforehand, so that
                    // get(i) returns the subject just added.
                    activity.loadSubject(activity.groupTitles.get(i).toString(), i, gru.length - 1);
                    isAdded = true;
                } else {
                    // Mutual contains means the subject name and the role are equal strings.
                    if (dept.contains(activity.role) && activity.role.contains(dept)) {
                        activity.groupTitles.add(dept);
                        activity.loadSubject(activity.groupTitles.get(0).toString(), 0, gru.length - 1);
                        isAdded = true;
                        break;
                    }
                }

            }
            if (!isAdded) {
                Intent MainActivity = new Intent(activity, MainActivity.class);
                MainActivity.putExtra("topic", activity.role);
                activity.startActivity(MainActivity);
            }
            Log.d("Lessons", "subject is added.");
        } catch (Exception e) {
            Intent MainActivity = new Intent(activity, MainActivity.class);
            MainActivity.putExtra("topic", activity.role);
            activity.startActivity(MainActivity);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
    }
}

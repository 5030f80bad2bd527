/*
 * Fills the lesson list for one subject in LessonsActivity. The snapshot's text form is split on
 * "={", so each later piece carries the end of one lesson's map and the next lesson's name. The
 * result is stored in childTitles under groupTitles[index], and then setupList(false) is called. A
 * parse exception or a cancelled read stores an empty list instead, and setupList is still called.
 */
package com.calmenix.sakarya;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

class TopicListener implements com.google.firebase.database.ValueEventListener {
    final LessonsActivity activity;
    final int index;

    TopicListener(LessonsActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        try {
            String[] separated = dataSnapshot.getValue().toString().split("=\\{");
            List<String> children = new ArrayList<String>();
            for (int j = 0; j < separated.length; j++) {
                // The first piece holds the first lesson name after the opening brace; for
                // example, "{Algebra" gives "Algebra".
                if (j == 0) {
                    separated[j] = separated[j].toString().replace("{", "");
                    if (separated[j].startsWith(" ")) separated[j] = separated[j].substring(1);
                    children.add(separated[j]);

                } else {
                    // Later pieces look like "a=1}, Geometry", so the name is the text after the
                    // first "},". A piece with no "}," adds nothing; in "b=2}}" that is the final
                    // one.
                    if (separated[j].toString().contains("},")) {
                        String[] grupId = separated[j].split("\\},");
                        grupId[1] = grupId[1].toString();
                        if (grupId[1].startsWith(" ")) grupId[1] = grupId[1].substring(1);
                        children.add(grupId[1]);
                    }
                }

            }
            // Keyed by the subject title at this listener's index, so groupTitles must already
            // hold that entry.
            activity.childTitles.put(activity.groupTitles.get(index), children);
            Log.d("Lessons", "topic is added.");
            activity.setupList(false);
        } catch (Exception e) {
            // A parse failure leaves this group with no lessons, and the list is still set up.
            activity.childTitles.put(activity.groupTitles.get(index), new ArrayList<String>());
            activity.setupList(false);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // A failed read, too, leaves this group with no lessons.
        activity.childTitles.put(activity.groupTitles.get(index), new ArrayList<String>());
        activity.setupList(false);
    }


}

/*
 * Handles a tap on a lesson row in the LessonsActivity expandable list. Non-students go straight
 * to MainActivity with the topic, lesson and role joined by commas, and the activity finishes.
 * Students are handed to loadStudent with the topic and lesson. Any exception is shown as a toast.
 */
package com.calmenix.sakarya;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final LessonsActivity activity;

    ChildClickListener(LessonsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        try {
            if (!activity.isStudent) {
                String topic = activity.groupTitles.get(groupPosition);
                Intent MainActivity = new Intent(activity, MainActivity.class);
                // Example: group "Math", child "Algebra" and role "Math" give the extra
                // "Math,Algebra,Math".
                MainActivity.putExtra("topic", topic + "," + activity.childTitles.get(activity.groupTitles
                        .get(groupPosition)).get(childPosition).toString() + "," + activity.role);
                activity.startActivity(MainActivity);
                activity.finish();
            } else {
                String topic = activity.groupTitles.get(groupPosition);
                activity.loadStudent(topic, activity.childTitles.get(activity.groupTitles
                        .get(groupPosition)).get(childPosition).toString());

            }
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Returns false, which reports the click as not handled.
        return false;
    }

}

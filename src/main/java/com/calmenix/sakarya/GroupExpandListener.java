/*
 * Expand hook for the LessonsActivity list. It keeps the activity but does nothing when a group
 * expands.
 */
package com.calmenix.sakarya;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final LessonsActivity activity;

    GroupExpandListener(LessonsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

}

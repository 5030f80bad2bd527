/*
 * Collapse hook for the LessonsActivity list. It keeps the activity but does nothing when a group
 * collapses.
 */
package com.calmenix.sakarya;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final LessonsActivity activity;

    GroupCollapseListener(LessonsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

}

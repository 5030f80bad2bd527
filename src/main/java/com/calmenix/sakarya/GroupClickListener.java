/*
 * Group-header click hook for the LessonsActivity list. It returns false, so the list keeps its
 * default expand and collapse behaviour.
 */
package com.calmenix.sakarya;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final LessonsActivity activity;

    GroupClickListener(LessonsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

}

/*
 * Opens NewPostActivity when clicked and passes element 0 of the captured group array as the
 * "group" extra. No other index is read.
 */
package com.calmenix.sakarya;

import android.content.Intent;
import android.view.View;

class GroupPostClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String[] group;

    GroupPostClickListener(MainActivity activity, final String[] group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NewPostActivity.class);
        intent.putExtra("group", group[0].toString());
        activity.startActivity(intent);

    }
}

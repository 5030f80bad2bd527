/*
 * Opens NewPostActivity on click and passes element 0 of the captured topic array as the "topic"
 * extra. The array is held by reference, so a value written to that slot after construction is the
 * one sent.
 */
package com.calmenix.sakarya;

import android.content.Intent;
import android.view.View;

class RecentPostClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String[] topic;

    RecentPostClickListener(MainActivity activity, final String[] topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NewPostActivity.class);
        intent.putExtra("topic", topic[0].toString());
        activity.startActivity(intent);

    }
}

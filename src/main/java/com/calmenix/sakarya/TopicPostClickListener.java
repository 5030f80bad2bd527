/*
 * Opens NewPostActivity on click, with the topic string captured at construction as the "topic"
 * extra. The field is a final String, so later changes elsewhere cannot alter what is sent.
 */
package com.calmenix.sakarya;

import android.content.Intent;
import android.view.View;

class TopicPostClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String topic;

    TopicPostClickListener(MainActivity activity, final String topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NewPostActivity.class);
        intent.putExtra("topic", topic);
        activity.startActivity(intent);

    }
}

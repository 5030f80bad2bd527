/*
 * Forwards a submit tap to NewPostActivity.submitPost and adds no logic of its own.
 */
package com.calmenix.sakarya;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final NewPostActivity activity;

    SubmitClickListener(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitPost();
    }
}

/*
 * Forwards a save tap to NewPostActivity.readTime and adds no logic of its own.
 */
package com.calmenix.sakarya;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final NewPostActivity activity;

    SaveClickListener(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.readTime();
    }
}

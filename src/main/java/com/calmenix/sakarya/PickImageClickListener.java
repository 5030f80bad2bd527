/*
 * Click listener that hands every click on its view to the NewPostActivity given at construction,
 * by calling its pickImage method.
 */
package com.calmenix.sakarya;

import android.view.View;

class PickImageClickListener implements View.OnClickListener {
    final NewPostActivity activity;

    PickImageClickListener(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Forwards every click to pickImage.
        activity.pickImage();
    }
}

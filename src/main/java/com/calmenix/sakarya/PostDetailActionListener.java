/*
 * Forwards a click on the view it is attached to, calling the held activity's pickImage.
 */
package com.calmenix.sakarya;

import android.view.View;

class PostDetailActionListener implements View.OnClickListener {
    final PostDetailActivity activity;

    PostDetailActionListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.pickImage();
    }
}

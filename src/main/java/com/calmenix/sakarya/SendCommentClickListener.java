/*
 * Click listener tied to one PostDetailActivity, whose methods it calls in a fixed order on each
 * click.
 */
package com.calmenix.sakarya;

import android.view.View;

/**
 * Shows the comment input again, then sends the comment under the activity's current group.
 */
class SendCommentClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    SendCommentClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showCommentInput();
        // group is read from the activity at each click, so later changes to it apply.
        this.activity.postComment(this.activity.group);
    }
}

/*
 * Binds a student's posts with review controls. Each row's key is looked up in the fragment's
 * status lists. A post with status 0 only gets hideControls, so its controls stay hidden and no
 * click listener is bound. A post with a status gets a visible star count, a star icon filled or
 * outlined by whether the current user is in stars, a reset icon, and a status icon whose tag
 * StatusClickListener acts on.
 */
package com.calmenix.sakarya.fragment;

import android.view.View;

import com.calmenix.sakarya.R;
import com.calmenix.sakarya.models.Post;
import com.calmenix.sakarya.viewholder.PostViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

class StatusPostAdapter extends FirebaseRecyclerAdapter<Post, PostViewHolder> {
    final PostListFragment fragment;

    StatusPostAdapter(PostListFragment postListFragment, Class modelClass, int layout, Class viewHolderClass, Query query) {
        super(modelClass, layout, viewHolderClass, query);
        this.fragment = postListFragment;
    }

    @Override
    protected void populateViewHolder(PostViewHolder postViewHolder, Post post, int position) {
        DatabaseReference postRef = getRef(position);
        // Needs bindAdapter to have run after StudentLoadListener filled the lists; with empty
        // lists every post gets 0.
        int postStatus = this.fragment.getPostStatus(postRef.getKey());
        postViewHolder.hideControls();
        if (postStatus != 0) {
            if (post.stars.containsKey(this.fragment.getUid())) {
                postViewHolder.starView.setImageResource(R.drawable.ic_toggle_star_24);
            } else {
                postViewHolder.starView.setImageResource(R.drawable.ic_toggle_star_outline_24);
            }
            postViewHolder.statusView.setVisibility(View.VISIBLE);
            postViewHolder.numStarsView.setVisibility(View.VISIBLE);
            postViewHolder.starView.setVisibility(View.VISIBLE);
            postViewHolder.resetStarView.setVisibility(View.VISIBLE);
            postViewHolder.starView.setTag("starView");
            postViewHolder.resetStarView.setTag("reset");
            // 1 shows the reject icon, 2 the question icon and 3 the check icon. The tag set here
            // decides the code sent on click, so a check icon sends 3 to updateStatus.
            if (postStatus == 1) {
                postViewHolder.statusView.setImageResource(R.drawable.ic_toogle_reject);
                postViewHolder.statusView.setTag("reject");
            } else if (postStatus == 2) {
                postViewHolder.statusView.setImageResource(R.drawable.ic_toogle_question);
                postViewHolder.statusView.setTag("question");
            } else if (postStatus == 3) {
                postViewHolder.statusView.setImageResource(R.drawable.ic_toogle_check);
                postViewHolder.statusView.setTag("check");
            }
            // Passes false for the first flag, as PostAdapter does outside group mode, and routes
            // clicks to StatusClickListener.
            postViewHolder.bindToPost(false, post, new StatusClickListener(this, postRef));
        }
    }
}

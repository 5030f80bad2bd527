/*
 * Binds Post rows for the subject and group lists of PostListFragment. Outside group mode, a row
 * click opens the post details through PostClickListener; in group mode, the star count, star
 * toggle and reset icons are shown and no row click is set. The one-element arrays are shared
 * holders: the fragment fills usernames and groupNames before creating the adapter, and
 * PostClickListener writes the chosen lesson into lessonNames.
 */
package com.calmenix.sakarya.fragment;

import android.view.View;

import com.calmenix.sakarya.R;
import com.calmenix.sakarya.models.Post;
import com.calmenix.sakarya.viewholder.PostViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

class PostAdapter extends FirebaseRecyclerAdapter<Post, PostViewHolder> {
    final PostListFragment fragment;
    final boolean groupMode;
    final String[] usernames;
    final String[] groupNames;
    final String[] lessonNames;

    PostAdapter(PostListFragment postListFragment, Class modelClass, int layout, Class viewHolderClass, Query query, boolean groupMode, String[] usernames, String[] groupNames, String[] lessonNames) {
        super(modelClass, layout, viewHolderClass, query);
        this.fragment = postListFragment;
        this.groupMode = groupMode;
        this.usernames = usernames;
        this.groupNames = groupNames;
        this.lessonNames = lessonNames;
    }

    @Override
    protected void populateViewHolder(PostViewHolder postViewHolder, Post post, int position) {
        DatabaseReference postRef = getRef(position);
        String key = postRef.getKey();
        // The parent reference's URL is split on "/" so the click handler can read the trailing
        // segments as path names.
        String[] pathSegments = String.valueOf(postRef.getParent()).split("/");
        if (!this.groupMode) {
            // Index 0 is read at bind time and is null when the fragment matched no lesson or its
            // lookup threw.
            postViewHolder.itemView.setOnClickListener(new PostClickListener(this, pathSegments, key, this.usernames[0], this.groupNames[0]));
        }
        postViewHolder.hideControls();
        if (this.groupMode) {
            postViewHolder.numStarsView.setVisibility(View.VISIBLE);
            postViewHolder.starView.setVisibility(View.VISIBLE);
            postViewHolder.resetStarView.setVisibility(View.VISIBLE);
            // These tags are what StarClickListener checks to tell a reset click from a star
            // click.
            postViewHolder.starView.setTag("starView");
            postViewHolder.resetStarView.setTag("reset");
            // The filled star marks posts whose stars map already holds the current user's uid.
            if (post.stars.containsKey(this.fragment.getUid())) {
                postViewHolder.starView.setImageResource(R.drawable.ic_toggle_star_24);
            } else {
                postViewHolder.starView.setImageResource(R.drawable.ic_toggle_star_outline_24);
            }
        }
        postViewHolder.bindToPost(this.groupMode, post, new StarClickListener(this, postRef));
    }
}

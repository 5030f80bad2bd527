/*
 * Holds the views of one item_post row, looked up once at construction so that each bind only sets
 * them. An adapter first hides the controls, then binds text and the listener, then shows the
 * icons it wants. The same listener is set on the star, reset and status icons, and the view
 * argument of onClick is what separates them.
 */
package com.calmenix.sakarya.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmenix.sakarya.R;
import com.calmenix.sakarya.models.Post;

/**
 * One row of item_post. The adapters decide which of the star and status icons show.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView authorView;
    public TextView bodyView;
    public TextView numStarsView;
    public ImageView starView;
    public ImageView resetStarView;
    public ImageView statusView;

    public PostViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.post_title);
        authorView = (TextView) itemView.findViewById(R.id.post_author);
        bodyView = (TextView) itemView.findViewById(R.id.post_body);
        numStarsView = (TextView) itemView.findViewById(R.id.post_num_stars);
        starView = (ImageView) itemView.findViewById(R.id.star);
        resetStarView = (ImageView) itemView.findViewById(R.id.reset_star);
        // The status icon is the view with id station.
        statusView = (ImageView) itemView.findViewById(R.id.station);
    }

    /**
     * Every bind calls this first, so a recycled holder never keeps controls from an earlier row.
     */
    public void hideControls() {
        // INVISIBLE, unlike GONE, keeps each icon's space, so rows keep the same layout whether or
        // not the icons show.
        statusView.setVisibility(View.INVISIBLE);
        numStarsView.setVisibility(View.INVISIBLE);
        starView.setVisibility(View.INVISIBLE);
        resetStarView.setVisibility(View.INVISIBLE);
    }

    /**
     * A group shows its name as the title and its members as the body, so both modes fill the
     * same views.
     */
    public void bindToPost(boolean groupMode, Post post, View.OnClickListener listener) {
        titleView.setText(post.title);
        authorView.setText(post.author);
        bodyView.setText(post.body);
        // starCount is an int, so it goes through String.valueOf; setText(int) would look it up as
        // a string resource id. A count of 0 shows "0".
        numStarsView.setText(String.valueOf(post.starCount));

        // Set on every bind, replacing the listener a recycled holder kept from its earlier row.
        starView.setOnClickListener(listener);
        resetStarView.setOnClickListener(listener);
        statusView.setOnClickListener(listener);
    }
}

/*
 * Opens PostDetailActivity for a tapped post. It passes the post key, names taken from the post's
 * parent path, and the username and group name captured when the row was bound.
 */
package com.calmenix.sakarya.fragment;

import android.content.Intent;
import android.view.View;

import com.calmenix.sakarya.PostDetailActivity;

class PostClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final String username;
    final String groupName;
    final String[] pathSegments;
    final String postKey;

    PostClickListener(PostAdapter postAdapter, String[] pathSegments, String postKey, String username, String groupName) {
        this.adapter = postAdapter;
        this.pathSegments = pathSegments;
        this.postKey = postKey;
        this.username = username;
        this.groupName = groupName;
    }

    @Override
    public void onClick(View view) {
        // The last path segment is the lesson, with "%20" turned back into spaces; the segment
        // before it is sent as post_sub. Example: a parent ending "/Math/Week%201" gives the
        // lesson "Week 1" and post_sub "Math".
        String lesson = this.pathSegments[this.pathSegments.length - 1].replace("%20", " ");
        // Writes into the array shared with the adapter, so other holders of it see the last
        // lesson opened.
        this.adapter.lessonNames[0] = lesson;
        this.adapter.fragment.startActivity(new Intent(this.adapter.fragment.getActivity(), PostDetailActivity.class).putExtra("post_key", this.postKey).putExtra("post_sub", this.pathSegments[this.pathSegments.length - 2]).putExtra("post_les", lesson).putExtra("post_time", lesson).putExtra("post_usernam", this.username).putExtra("post_groupname", this.groupName));
    }
}

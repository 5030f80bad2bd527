/*
 * Fills PostDetailActivity from a loaded Post and decides whether commenting is open. It copies
 * author, title and body into the views and stores the post's ttime as the activity's deadline. It
 * then calls setListeners or hideCommentInput depending on the deadline, the post's radio value,
 * the activity's author and group, and whether the post's uid contains the current user's uid. Any
 * exception in this part blanks the three text views and returns.
 */
package com.calmenix.sakarya;

import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.calmenix.sakarya.models.Post;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

class PostDetailLoadListener implements ValueEventListener {
    final PostDetailActivity activity;

    PostDetailLoadListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Post post = dataSnapshot.getValue(Post.class);
        try {
            // A null post throws here and is handled by the outer catch, which blanks the views.
            this.activity.authorView.setText(post.author);
            this.activity.titleView.setText(post.title);
            this.activity.bodyView.setText(post.body);
            this.activity.deadline = post.ttime;
            // r stays 0 when radio cannot be read, which leads to the branches that call
            // setListeners for every user.
            int r = 0;
            try {
                r = post.radio;
            } catch (Exception e) {
            }
            // An empty deadline skips the time comparison and goes straight to the radio rule
            // below.
            if (this.activity.deadline.length() >= 1) {
                Calendar calendar = Calendar.getInstance();
                // MONTH is zero-based, so January is 0.
                int minute = calendar.get(Calendar.MINUTE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                String[] parts = this.activity.deadline.split("-");
                int[] now = {year, month, day, hour, minute};
                // The fields of "ttime" (year-month-day-hour-minute) are compared with the current
                // time in that order; a later field counts only while the earlier ones are equal.
                try {
                    int i = 0;
                    // Stops at the first field that differs, or at index 4 (minute) when year
                    // through hour all match. Example: parts "5-3-10-9-0" against now
                    // {5,3,10,8,59} stops at i=3 because 9 differs from 8.
                    while (i < 4 && Integer.parseInt(parts[i].toString()) == now[i]) {
                        i++;
                    }
                    // Equal counts as not yet passed, so in the example 9 >= 8 keeps comments
                    // open. A ttime with too few fields throws, and the inner catch leaves the
                    // input untouched.
                    if (Integer.parseInt(parts[i].toString()) >= now[i]) {
                        // When radio is 1 and the activity lacks an author or a group, only a user
                        // whose uid is contained in the post's uid gets listeners.
                        if (r == 1) {
                            if (this.activity.author == null || this.activity.author.isEmpty() || this.activity.group == null || this.activity.group.isEmpty()) {
                                if (post.uid.toString().contains(this.activity.getUid().toString())) {
                                    this.activity.setListeners();
                                }
                            } else {
                                this.activity.setListeners();
                            }
                        } else {
                            this.activity.setListeners();
                        }
                    } else {
                        // Once the deadline has passed, the input is hidden whatever radio holds.
                        this.activity.hideCommentInput();
                    }
                } catch (Exception e) {
                }
            } else if (r == 1) {
                if (this.activity.author == null || this.activity.author.isEmpty() || this.activity.group == null || this.activity.group.isEmpty()) {
                    if (post.uid.toString().contains(this.activity.getUid().toString())) {
                        this.activity.setListeners();
                    } else {
                        this.activity.hideCommentInput();
                    }
                } else {
                    this.activity.setListeners();
                }
            } else {
                this.activity.setListeners();
            }
        } catch (Exception e) {
            // Blanks all three views so that a partly filled post is not shown when any step above
            // throws.
            this.activity.authorView.setText(" ");
            this.activity.titleView.setText(" ");
            this.activity.bodyView.setText(" ");
            return;
        }
        try {
            String st = post.image;
            if (!(st == null || st.isEmpty())) {
                Base64.decode(st, Base64.DEFAULT);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.w("PostDetailActivity", "loadPost:onCancelled", databaseError.toException());
        Toast.makeText(this.activity, "Failed to load post.", Toast.LENGTH_SHORT).show();
    }
}

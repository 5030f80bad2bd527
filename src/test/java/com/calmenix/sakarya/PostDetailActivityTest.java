/*
 * Tests the post detail screen: the post and its comments with and without pictures, the author
 * shown when the group-name extra is empty, comment colours set by @ signs, and when the comment
 * input is hidden. clockAt moves the time the app reads by setting the default time zone, which
 * the whole process shares, so restoreZone puts it back after every test and forgets the first
 * offset. openPost and reopen build screens from intents, reopen to run setup again under a new
 * clock or new extras.
 */
package com.calmenix.sakarya;

import static com.calmenix.sakarya.AppDriver.click;
import static com.calmenix.sakarya.AppDriver.next;
import static com.calmenix.sakarya.AppDriver.pickPicture;
import static com.calmenix.sakarya.AppDriver.send;
import static com.calmenix.sakarya.AppDriver.signUp;
import static com.calmenix.sakarya.AppDriver.teacherMain;
import static com.calmenix.sakarya.MainActivityTest.list;
import static com.calmenix.sakarya.MainActivityTest.row;
import static com.calmenix.sakarya.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {
    /**
     * Read when the test instance is built, before any clockAt changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /** The zone's offset from UTC in minutes, chosen at a test's first clockAt; null before. */
    private static Integer firstOffset;

    @After
    public void restoreZone() {
        // firstOffset is static, so it is cleared here or the next test would aim for this test's
        // date.
        TimeZone.setDefault(zone);
        firstOffset = null;
    }

    /**
     * Moves the app's clock to the given time of day by choosing the zone it reads it in. The
     * first call in a test takes the offset within half a day of UTC; later calls take the one
     * nearest to it, so that every call in a test reads the same local date.
     */
    static void clockAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes between the target time and UTC now; at 14:20 UTC a target of 10:50 gives 650 -
        // 860 = -210.
        int offset = hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
        int near = firstOffset == null ? 0 : firstOffset;
        // Shifts by whole days toward near, leaving the local time of day unchanged. A first call
        // at 23:00 UTC for 10:50 gives 650 - 1380 = -730, round(730/1440) = 1, so 710. A later
        // call for 11:10 gives -710, round((710 + 710)/1440) = 1, so 730: near 710 and on the same
        // local date.
        offset += Math.round((near - offset) / 1440f) * 1440;
        if (firstOffset == null) {
            firstOffset = offset;
        }
        // SimpleTimeZone takes milliseconds and has no daylight rules, so the offset holds for the
        // whole test.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "School"));
    }

    /** The Math teacher opens the first post of the Algebra lesson from the Recent tab. */
    static PostDetailActivity openPost() {
        MainActivity main = teacherMain("ayse@school.example", "Math");
        // Row 0 of the Recent tab is the Algebra post.
        click(row(list(main, 0), 0));
        return next(main, PostDetailActivity.class);
    }

    static void comment(PostDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.field_comment_text)).setText(text);
        click(detail.findViewById(R.id.button_post_comment));
    }

    static int background(View row) {
        // The cast requires a plain colour background on comment_layout.
        return ((ColorDrawable) row.findViewById(R.id.comment_layout).getBackground()).getColor();
    }

    static PostDetailActivity reopen(PostDetailActivity detail) {
        // Building from the same intent runs the screen's setup again, under the current clock and
        // any extras changed on that intent.
        detail = Robolectric.buildActivity(PostDetailActivity.class, detail.getIntent()).setup().get();
        AppDriver.idle();
        return detail;
    }

    @Test
    public void showsThePostAndTheCommentsSentToIt() {
        signUp("ali@school.example");
        send("topic", "Math", "Algebra", "Intro");
        PostDetailActivity detail = openPost();
        assertEquals("ali", ((TextView) detail.findViewById(R.id.post_author)).getText().toString());
        assertEquals("Intro", ((TextView) detail.findViewById(R.id.post_body)).getText().toString());

        // Text only; the picture chosen next goes with the following comment.
        comment(detail, "see @ali");
        pickPicture(detail, R.id.button_post_image, MediaStore.Images.Media.DATA);
        comment(detail, "a picture");
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycler_comments);
        assertEquals(2, comments.getAdapter().getItemCount());
        // The comment's author is the commenting teacher's name from the e-mail, not the post's
        // author.
        assertEquals("ayse", text(row(comments, 0), R.id.comment_author));
        assertEquals("see @ali", text(row(comments, 0), R.id.comment_body));
        // The first comment has no picture and the second has one.
        assertNull(((ImageView) row(comments, 0).findViewById(R.id.comment_image)).getDrawable());
        assertNotNull(((ImageView) row(comments, 1).findViewById(R.id.comment_image)).getDrawable());
        // The text field is emptied after each send.
        assertEquals("", ((EditText) detail.findViewById(R.id.field_comment_text)).getText().toString());

        RecyclerView.ViewHolder reused = comments.findViewHolderForAdapterPosition(1);
        // Rebinding the holder that showed a picture to the comment at 0, which has none, must
        // clear the image, as a recycled row would.
        comments.getAdapter().bindViewHolder(reused, 0);
        assertNull(((ImageView) reused.itemView.findViewById(R.id.comment_image)).getDrawable());
    }

    @Test
    public void pictureFromAGalleryWithoutPathsIsSent() {
        signUp("ali@school.example");
        send("topic", "Math", "Algebra", "Intro");
        PostDetailActivity detail = openPost();
        // DISPLAY_NAME gives the path query a row without the DATA column; the test expects the
        // picture to be sent anyway.
        pickPicture(detail, R.id.button_post_image, MediaStore.Images.Media.DISPLAY_NAME);
        comment(detail, "a picture");
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycler_comments);
        assertNotNull(((ImageView) row(comments, 0).findViewById(R.id.comment_image)).getDrawable());
    }

    /** Empty extras, which a device hands on as new strings and not as the literal "". */
    static PostDetailActivity reopenWithEmptyNames(PostDetailActivity detail) {
        // Only a content check treats these as empty, since a reference comparison with "" is
        // false for them.
        detail.getIntent().putExtra(PostDetailActivity.EXTRA_POST_AUTHOR, new String(""))
                .putExtra(PostDetailActivity.EXTRA_POST_GNAME, new String(""));
        return reopen(detail);
    }

    @Test
    public void anEmptyGroupNameKeepsTheCommentersName() {
        signUp("ali@school.example");
        send("topic", "Math", "Algebra", "Intro");
        PostDetailActivity detail = reopenWithEmptyNames(openPost());
        comment(detail, "hello");
        // With an empty group name the comment keeps the commenting teacher's name.
        assertEquals("ayse", text(row((RecyclerView) detail.findViewById(R.id.recycler_comments), 0), R.id.comment_author));
    }

    @Test
    public void commentsAreColouredByTheirAtSigns() {
        signUp("ali@school.example");
        send("topic", "Math", "Algebra", "Intro");
        PostDetailActivity detail = openPost();
        // Two @ signs, then one, then none, each expected to give its own background.
        comment(detail, "@ali and @veli");
        comment(detail, "@ali");
        comment(detail, "thanks");
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycler_comments);
        // Rows follow sending order, so row 0 is the comment with two @ signs.
        assertEquals(Color.parseColor("#CD5C5C"), background(row(comments, 0)));
        assertEquals(Color.parseColor("#66FF99"), background(row(comments, 1)));
        assertEquals(Color.parseColor("#0099FF"), background(row(comments, 2)));
    }

    @Test
    public void groupPostOfAnotherUserHidesTheCommentInput() {
        signUp("ali@school.example");
        NewPostActivity form = AppDriver.newPostScreen("topic", "Math");
        ((EditText) form.findViewById(R.id.field_title)).setText("Algebra");
        ((EditText) form.findViewById(R.id.field_body)).setText("Together");
        // Clicking radio_group makes this a group post, radio 1, by an account other than the
        // teacher who opens it.
        click(form.findViewById(R.id.radio_group));
        click(form.findViewById(R.id.fab_submit_post));
        PostDetailActivity detail = openPost();
        // The teacher is not the author, so the text field, send button and picture button all
        // stay hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.field_comment_text).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.button_post_comment).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.button_post_image).getVisibility());
        detail = reopenWithEmptyNames(detail);
        // Empty author and group names keep the input hidden too.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.field_comment_text).getVisibility());
    }

    @Test
    public void commentWindowThatCrossesTheHourIsOpenUntilItsEnd() {
        signUp("ali@school.example");
        // Posted at 10:50 with a 30-minute window, so comments are open until 11:20, past the
        // hour.
        clockAt(10, 50);
        NewPostActivity form = AppDriver.newPostScreen("topic", "Math");
        ((EditText) form.findViewById(R.id.field_title)).setText("Algebra");
        ((EditText) form.findViewById(R.id.field_body)).setText("Timed");
        ((EditText) form.findViewById(R.id.timeS)).setText("30");
        click(form.findViewById(R.id.setTime));
        click(form.findViewById(R.id.fab_submit_post));

        clockAt(10, 55);
        PostDetailActivity detail = openPost();
        // 10:55 is inside the window.
        comment(detail, "early");
        clockAt(11, 10);
        detail = reopen(detail);
        // 11:10 is after the hour but before 11:20, so this comment is also accepted.
        comment(detail, "late");
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler_comments)).getAdapter().getItemCount());

        clockAt(11, 30);
        // 11:30 is past 11:20, so the reopened screen hides the input.
        detail = reopen(detail);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.field_comment_text).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.button_post_comment).getVisibility());
    }
}

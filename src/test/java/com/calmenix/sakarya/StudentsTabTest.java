/*
 * Tests the teacher's students tab and what its actions change for the student. It covers
 * accepting and rejecting a join request through the status icon, starring and resetting, hiding
 * controls when a row is reused, and group membership read at sign-in deciding the author of a
 * comment. The helpers below set up a request, tap the first student's icon and read the
 * enrollment record. State passes between the teacher's and the student's screens only through the
 * in-memory database, which starts empty in each test.
 */
package com.calmenix.sakarya;

import static com.calmenix.sakarya.AppDriver.click;
import static com.calmenix.sakarya.AppDriver.next;
import static com.calmenix.sakarya.AppDriver.read;
import static com.calmenix.sakarya.AppDriver.send;
import static com.calmenix.sakarya.AppDriver.signIn;
import static com.calmenix.sakarya.AppDriver.signUp;
import static com.calmenix.sakarya.AppDriver.tapFirstLesson;
import static com.calmenix.sakarya.AppDriver.teacherMain;
import static com.calmenix.sakarya.MainActivityTest.list;
import static com.calmenix.sakarya.MainActivityTest.row;
import static com.calmenix.sakarya.PostDetailActivityTest.comment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calmenix.sakarya.models.Post;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StudentsTabTest {

    /** Ali asks to join Math, whose Algebra lesson has one post; returns Ali's uid. */
    static String request() {
        // A separate writer posts the topic, so Ali is the last sign-up and his uid is the one
        // returned.
        signUp("writer@school.example");
        send("topic", "Math", "Algebra", "Intro");
        String uid = signUp("ali@school.example");
        tapFirstLesson(signIn("ali@school.example"));
        return uid;
    }

    /** The Math teacher taps the icon of the first student and returns it as it was shown. */
    static ImageView tapStatus(String teacherEmail) {
        // Row 0 of the second list on the teacher's screen holds the only student, Ali, with his
        // status icon.
        ImageView station = (ImageView) row(list(teacherMain(teacherEmail, "Math"), 1), 0).findViewById(R.id.station);
        click(station);
        return station;
    }

    /**
     * The accepted, requested and rejected fields hold strings of uids, so the checks below look
     * for a uid with contains.
     */
    static Map<?, ?> enrollment() {
        return (Map<?, ?>) read("students/Math");
    }

    @Test
    public void acceptedStudentOpensTheLessonWithRecentOnly() {
        String uid = request();
        ImageView station = tapStatus("ayse@school.example");
        assertEquals("question", station.getTag());
        assertEquals(R.drawable.ic_toogle_question, shadowOf(station.getDrawable()).getCreatedFromResId());
        // The tap moved Ali's uid from requested to accepted.
        assertTrue(((String) enrollment().get("accepted")).contains(uid));
        assertFalse(((String) enrollment().get("requested")).contains(uid));

        LessonsActivity lessons = signIn("ali@school.example");
        tapFirstLesson(lessons);
        MainActivity main = next(lessons, MainActivity.class);
        // An accepted student sees a single tab and neither floating button.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fab_new_post).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fab_new_group).getVisibility());
    }

    @Test
    public void tapsMoveAcceptedToRejectedAndBack() {
        String uid = request();
        tapStatus("ayse@school.example");
        // Taps cycle through requested, accepted, rejected and back to accepted, with the icon
        // tagged "question", "check" and "reject" along the way.
        assertEquals("check", tapStatus("bora@school.example").getTag());
        assertFalse(((String) enrollment().get("accepted")).contains(uid));
        assertTrue(((String) enrollment().get("rejected")).contains(uid));
        tapFirstLesson(signIn("ali@school.example"));
        // A rejected student who opens the lesson gets the rejection toast instead.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("reddedilmiştir"));

        assertEquals("reject", tapStatus("cem@school.example").getTag());
        assertTrue(((String) enrollment().get("accepted")).contains(uid));
        assertFalse(((String) enrollment().get("rejected")).contains(uid));
    }

    @Test
    public void aRowReusedForAStudentWithoutStatusHidesItsControls() {
        request();
        // Adds a second student entry without status; "~" (126) sorts above every letter and
        // digit, so when ordered by key it follows Ali's uid at position 1.
        FirebaseDatabase.getInstance().getReference().child("users").child("student").child("Math")
                .child("~guest").setValue(new Post("~guest", "guest", "", "", null, null, 0));
        RecyclerView students = list(teacherMain("ayse@school.example", "Math"), 1);
        RecyclerView.ViewHolder reused = students.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.station).getVisibility());
        // Binding Ali's filled holder to position 1 is what RecyclerView does when it recycles a
        // row, so the adapter has to hide the icon and star itself, or Ali's visible ones would
        // remain.
        students.getAdapter().bindViewHolder(reused, 1);
        assertEquals(View.INVISIBLE, reused.itemView.findViewById(R.id.station).getVisibility());
        assertEquals(View.INVISIBLE, reused.itemView.findViewById(R.id.star).getVisibility());
    }

    @Test
    public void starAndResetChangeTheStudentsCount() {
        String uid = request();
        View student = row(list(teacherMain("ayse@school.example", "Math"), 1), 0);
        click(student.findViewById(R.id.star));
        // Expected as 1L, since whole numbers come back from the tree as Long.
        assertEquals(1L, ((Map<?, ?>) read("users/student/Math/" + uid)).get("starCount"));
        click(student.findViewById(R.id.reset_star));
        assertEquals(0L, ((Map<?, ?>) read("users/student/Math/" + uid)).get("starCount"));
    }

    @Test
    public void firstMemberGetsTheGroupAtSignInAndCommentsUnderIt() {
        request();
        tapStatus("ayse@school.example");
        // Group Red of Math, with members ali and veli.
        send("group", "Math", "Red", "ali,veli");

        LessonsActivity lessons = signIn("ali@school.example");
        // Sign-in records each group the user belongs to as the lesson and the group name joined
        // by a comma.
        assertTrue(SignInActivity.getGroupNames().contains("Math,Red"));
        tapFirstLesson(lessons);
        MainActivity main = next(lessons, MainActivity.class);
        click(row(list(main, 0), 0));
        // Peek reads the Intent without removing it, so it stays queued for next below.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("Red", intent.getStringExtra(PostDetailActivity.EXTRA_POST_GNAME));
        assertEquals("ali", intent.getStringExtra(PostDetailActivity.EXTRA_POST_AUTHOR));

        PostDetailActivity detail = next(main, PostDetailActivity.class);
        comment(detail, "hello");
        Map<?, ?> comments = (Map<?, ?>) read("post-comments/" + intent.getStringExtra(PostDetailActivity.EXTRA_POST_KEY));
        // The comment's author is the group name, not the member who wrote it.
        assertEquals("Red", ((Map<?, ?>) comments.values().iterator().next()).get("author"));
    }
}

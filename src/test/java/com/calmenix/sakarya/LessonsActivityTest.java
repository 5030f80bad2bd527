/*
 * Tests the lessons screen: subjects and their lessons listed from existing posts, a teacher
 * limited to one subject, a student's join request, and logout from the menu. Every test first has
 * one account post an Algebra lesson under Math and a Motion lesson under Physics, then signs the
 * test user in; the database and the signed-in user carry over between these steps.
 */
package com.calmenix.sakarya;

import static com.calmenix.sakarya.AppDriver.idle;
import static com.calmenix.sakarya.AppDriver.tapFirstLesson;
import static com.calmenix.sakarya.AppDriver.next;
import static com.calmenix.sakarya.AppDriver.read;
import static com.calmenix.sakarya.AppDriver.send;
import static com.calmenix.sakarya.AppDriver.signIn;
import static com.calmenix.sakarya.AppDriver.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LessonsActivityTest {
    /**
     * The toast the test expects after a lesson tap that files or repeats a join request.
     */
    static final String REQUESTED = "Derse katılma talebiniz alınmıştır. Teşekkür ederiz.";

    /** A student's lessons screen over two subjects, each with one lesson. */
    static LessonsActivity studentLessons(String email) {
        // The writer's posts give the screen its two subjects; signUp leaves the writer signed in,
        // so both posts are theirs.
        signUp("writer@school.example");
        send("topic", "Math", "Algebra", "Intro");
        send("topic", "Physics", "Motion", "Speed");
        signUp(email);
        return signIn(email);
    }

    /** The lessons screen as the app opens it for a teacher of the subject, over the same posts. */
    static LessonsActivity teacherLessons(String subject) {
        studentLessons("ali@school.example");
        // The extra joins the subject and two more parts with hyphens; the screen is built here
        // directly so that this extra can be set.
        Intent intent = new Intent().putExtra("userProfile", subject + "-ayse-t1");
        LessonsActivity lessons = Robolectric.buildActivity(LessonsActivity.class, intent).setup().get();
        idle();
        return lessons;
    }

    @Test
    public void listsEachSubjectWithItsLessons() {
        ExpandableListAdapter adapter = studentLessons("ali@school.example").listView.getExpandableListAdapter();
        // Two groups in this order, each with its one lesson as child 0.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Math", adapter.getGroup(0));
        assertEquals("Algebra", adapter.getChild(0, 0));
        assertEquals("Physics", adapter.getGroup(1));
        assertEquals("Motion", adapter.getChild(1, 0));
    }

    @Test
    public void teacherSeesOnlyTheirSubject() {
        ExpandableListAdapter adapter = teacherLessons("Physics").listView.getExpandableListAdapter();
        // Only the subject at the front of userProfile is listed.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Physics", adapter.getGroup(0));
    }

    @Test
    public void teacherWithoutPostsGoesToTheirSubject() {
        // Chemistry has no posts, and the test expects the screen to open MainActivity at once;
        // next fails if it opened something else.
        MainActivity main = next(teacherLessons("Chemistry"), MainActivity.class);
        main.findViewById(R.id.fab_new_post).performClick();
        // The new-post button passes the teacher's subject as "topic".
        assertEquals("Chemistry", shadowOf(main).getNextStartedActivity().getStringExtra("topic"));
    }

    @Test
    public void studentWithoutRecordFilesARequest() {
        LessonsActivity lessons = studentLessons("ali@school.example");
        tapFirstLesson(lessons);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(REQUESTED, ShadowToast.getTextOfLatestToast());
        // The uid is appended after a comma to the requested list of students/Math.
        assertTrue(((String) ((Map<?, ?>) read("students/Math")).get("requested")).endsWith("," + uid));
        // A record keyed by uid also appears under users/student/Math, whose author is the part of
        // the e-mail before "@".
        assertEquals("ali", ((Map<?, ?>) read("users/student/Math/" + uid)).get("author"));

        tapFirstLesson(lessons);
        assertEquals(REQUESTED, ShadowToast.getTextOfLatestToast());
        // split with limit -1 keeps trailing empty strings, so a uid at the very end still counts:
        // ",X" split on "X" gives two parts, one occurrence, where the default limit would give
        // one part and count zero. A second tap must not add the uid again.
        assertEquals(1, ((String) ((Map<?, ?>) read("students/Math")).get("requested")).split(uid, -1).length - 1);
        // A pending request opens no screen.
        assertNull(shadowOf(lessons).getNextStartedActivity());
    }

    @Test
    public void logOutFromTheMenuReturnsToSignIn() {
        LessonsActivity lessons = studentLessons("ali@school.example");
        shadowOf(lessons).clickMenuItem(R.id.action_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotNull(next(lessons, SignInActivity.class));
        // Logging out also finishes the lessons screen.
        assertTrue(lessons.isFinishing());
    }
}

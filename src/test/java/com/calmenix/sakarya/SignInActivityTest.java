/*
 * Tests SignInActivity under Robolectric: its form, sign-up and sign-in against the in-memory
 * FirebaseAuth, checks on empty fields, routing of a user who is already signed in, the records
 * that sign-up writes, and how a teacher entry changes the role that reaches LessonsActivity.
 * AppDriver's static helpers build and drive the screens. Started Intents are read back from each
 * activity's Robolectric shadow. Every test runs with a new Application, so both in-memory
 * Firebase objects start empty and the same addresses can be signed up again in each test.
 */
package com.calmenix.sakarya;

import static com.calmenix.sakarya.AppDriver.PASSWORD;
import static com.calmenix.sakarya.AppDriver.next;
import static com.calmenix.sakarya.AppDriver.read;
import static com.calmenix.sakarya.AppDriver.signInScreen;
import static com.calmenix.sakarya.AppDriver.signUp;
import static com.calmenix.sakarya.AppDriver.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void startsWithItsForm() {
        SignInActivity activity = signInScreen();
        assertNotNull(activity.findViewById(R.id.field_email));
        assertNotNull(activity.findViewById(R.id.field_password));
        assertNotNull(activity.findViewById(R.id.button_sign_in));
        assertNotNull(activity.findViewById(R.id.button_sign_up));
    }

    @Test
    public void signUpThenSignInReachesLessons() {
        SignInActivity signUpScreen = signInScreen();
        submit(signUpScreen, "ali@school.example", PASSWORD, R.id.button_sign_up);
        // Sign-up leaves the new account signed in, so the uid can be read from the current user
        // straight after submit.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("student-ali-" + uid,
                shadowOf(signUpScreen).getNextStartedActivity().getStringExtra("userProfile"));
        assertTrue(signUpScreen.isFinishing());

        // Without signing out, the next screen would route the signed-in user on start, as
        // signedInUserIsRoutedOnStart shows, and its form would go unused.
        FirebaseAuth.getInstance().signOut();
        SignInActivity signInScreen = signInScreen();
        submit(signInScreen, "ali@school.example", PASSWORD, R.id.button_sign_in);
        LessonsActivity lessons = next(signInScreen, LessonsActivity.class);
        // The same uid shows that sign-in found the account sign-up made.
        assertEquals(uid, lessons.userId);
    }

    @Test
    public void wrongPasswordShowsSignInFailed() {
        signUp("ali@school.example");
        // Signed out so that the screen shows its form instead of routing.
        FirebaseAuth.getInstance().signOut();
        SignInActivity activity = signInScreen();
        submit(activity, "ali@school.example", "wrong-one", R.id.button_sign_in);
        assertEquals("Sign In Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowRequiredAndSendNothing() {
        SignInActivity activity = signInScreen();
        submit(activity, "", "", R.id.button_sign_up);
        assertEquals("Required", ((EditText) activity.findViewById(R.id.field_email)).getError().toString());
        assertEquals("Required", ((EditText) activity.findViewById(R.id.field_password)).getError().toString());
        // Still null, so the empty form created no account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signedInUserIsRoutedOnStart() {
        String uid = signUp("ali@school.example");
        // signUp leaves the account signed in, so creating the screen is enough to route it.
        SignInActivity activity = signInScreen();
        assertEquals("student-ali-" + uid,
                shadowOf(activity).getNextStartedActivity().getStringExtra("userProfile"));
    }

    @Test
    public void studentIsRoutedWithItsRecordsSaved() {
        String uid = signUp("veli@school.example");
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        // The stored username is the part of the address before the @.
        assertEquals("veli", user.get("username"));
        assertEquals("veli@school.example", user.get("email"));
        // A second record under users/student keeps the same uid.
        assertEquals(uid, ((Map<?, ?>) read("users/student/" + uid)).get("uid"));
    }

    @Test
    public void teachersEntryWithTheUidRoutesAsTeacherOfItsLesson() {
        String uid = signUp("ayse@school.example");
        AppDriver.writeTeacher("ayse", uid, "Math");
        LessonsActivity lessons = AppDriver.signIn("ayse@school.example");
        // The teacher entry's uid matches the account, so the role becomes the lesson name instead
        // of "student".
        assertEquals("Math", lessons.role);
        assertEquals(false, lessons.isStudent);
    }

    @Test
    public void teachersEntryWithAnotherUidLeavesAStudent() {
        signUp("ayse@school.example");
        AppDriver.writeTeacher("ayse", "someoneElse", "Math");
        // The entry has the same name but another uid, so the account stays a student.
        assertEquals("student", AppDriver.signIn("ayse@school.example").role);
    }
}

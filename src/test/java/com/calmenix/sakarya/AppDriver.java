package com.calmenix.sakarya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Drives the app's own screens as a person would, for the job tests. */
final class AppDriver {
    static final String PASSWORD = "secret1";

    private AppDriver() {
    }

    /** Runs what the app posted to the main thread, frames included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static SignInActivity signInScreen() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        idle();
        return activity;
    }

    static void submit(SignInActivity activity, String email, String password, int button) {
        ((EditText) activity.findViewById(R.id.field_email)).setText(email);
        ((EditText) activity.findViewById(R.id.field_password)).setText(password);
        activity.findViewById(button).performClick();
        idle();
    }

    /** Signs up on the sign-in screen and returns the new user's uid, still signed in. */
    static String signUp(String email) {
        SignInActivity activity = signInScreen();
        submit(activity, email, PASSWORD, R.id.button_sign_up);
        shadowOf(activity).clearNextStartedActivities();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Signs in on a new sign-in screen and returns the screen that the app opened next. */
    static LessonsActivity signIn(String email) {
        FirebaseAuth.getInstance().signOut();
        SignInActivity activity = signInScreen();
        submit(activity, email, PASSWORD, R.id.button_sign_in);
        return next(activity, LessonsActivity.class);
    }

    static NewPostActivity newPostScreen(String extra, String subject) {
        Intent intent = new Intent().putExtra(extra, subject);
        return Robolectric.buildActivity(NewPostActivity.class, intent).setup().get();
    }

    /** Sends the form as the signed-in user: a post with extra "topic", a group with "group". */
    static NewPostActivity send(String extra, String subject, String title, String body) {
        NewPostActivity activity = newPostScreen(extra, subject);
        ((EditText) activity.findViewById(R.id.field_title)).setText(title);
        ((EditText) activity.findViewById(R.id.field_body)).setText(body);
        activity.findViewById(R.id.fab_submit_post).performClick();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** What the database holds at the path, read once as the app reads it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        return value[0];
    }
}

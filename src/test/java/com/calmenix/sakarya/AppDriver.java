/*
 * Drives the real activities under Robolectric: each helper builds a screen, fills its fields and
 * clicks, then idles the main looper so the app's callbacks run. The helpers share the
 * FirebaseAuth and FirebaseDatabase instances and the main looper, so call order matters: signUp
 * leaves the new user signed in, signIn signs out first, and next consumes the intent the previous
 * screen started. read and writeTeacher reach the database directly, and pickPicture answers a
 * picture request through the content resolver.
 */
package com.calmenix.sakarya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Drives the app's own screens as a person would, for the job tests. */
final class AppDriver {
    /**
     * One password for every account, so signIn matches what signUp created.
     */
    static final String PASSWORD = "secret1";

    private AppDriver() {
    }

    /** Runs what the app posted to the main thread, frames included. */
    static void idle() {
        // Advancing the paused looper's clock by 100 ms, rather than only running what is due now,
        // also runs tasks posted with delays up to that long; longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static SignInActivity signInScreen() {
        // setup drives the activity through create, start and resume, so its views and listeners
        // exist before the idle.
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
        // The screen opened after sign-up is dropped from this shadow's list, so it is not left
        // pending here.
        shadowOf(activity).clearNextStartedActivities();
        // If sign-up failed and no user is signed in, this call throws and the test fails here.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Signs in on a new sign-in screen and returns the screen that the app opened next. */
    static LessonsActivity signIn(String email) {
        // Signing out first makes the sign-in go through the form instead of starting with the
        // account signUp left signed in.
        FirebaseAuth.getInstance().signOut();
        SignInActivity activity = signInScreen();
        submit(activity, email, PASSWORD, R.id.button_sign_in);
        return next(activity, LessonsActivity.class);
    }

    static NewPostActivity newPostScreen(String extra, String subject) {
        // The extra's name picks the form's mode and its value is the subject.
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
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once and a later call gives the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names makes a wrong screen fail here; a missing one throws on
        // getComponent first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras on, as the system would.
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
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals yet must hand back the value.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // getValue returns an untyped tree: maps for nodes, strings, and Long for
                        // whole numbers, or null where nothing is stored.
                        value[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // The callback runs on the main looper, so the idle must come before the value is
        // returned; without it the result is still null.
        idle();
        return value[0];
    }

    /** The one record that no screen writes: teachers/<userName> = {Id, Lesson}. */
    static void writeTeacher(String userName, String id, String lesson) {
        // Key case matters: the fields of Teacher are Id and Lesson.
        Map<String, Object> teacher = new HashMap<>();
        teacher.put("Id", id);
        teacher.put("Lesson", lesson);
        FirebaseDatabase.getInstance().getReference().child("teachers").child(userName).setValue(teacher);
    }

    /** Signs a teacher of the subject in and opens its first lesson, as the teacher would. */
    static MainActivity teacherMain(String email, String subject) {
        String uid = signUp(email);
        // The user name is the part of the e-mail before "@", so "name@host" becomes "name"; the
        // lesson field gets the subject.
        writeTeacher(email.split("@")[0], uid, subject);
        LessonsActivity lessons = signIn(email);
        tapFirstLesson(lessons);
        return next(lessons, MainActivity.class);
    }

    /** Taps the first lesson of the first subject. */
    static void tapFirstLesson(LessonsActivity lessons) {
        // Expanding group 0 first makes its children visible; flat positions then run 0 for the
        // subject header and 1 for its first lesson.
        lessons.listView.expandGroup(0);
        lessons.listView.performItemClick(null, 1, 0);
        idle();
    }

    /**
     * Answers the screen's picture request as a gallery would, with a small picture. Asked for the
     * picture's path, the gallery answers with one row of the given column, or with no cursor.
     */
    static void pickPicture(Activity activity, int button, String column) {
        // The click makes the screen start its picking request.
        click(activity.findViewById(button));
        // Taking the request itself lets receiveResult match its request code.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://gallery.example/images/1");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The column decides what the app's path lookup finds: DATA gives a file path, another
        // column gives a row without one.
        if (column != null) {
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(Collections.singletonList(column));
            cursor.setResults(new Object[][] {{"/sdcard/DCIM/1.png"}});
            resolver.setCursor(picture, cursor);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, so decoding the registered stream yields a bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // openInputStream on the URI now returns these bytes.
        resolver.registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as data, the way a gallery answer arrives in
        // onActivityResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }
}

/*
 * Tests what the new-post form writes: a post under its subject and lesson and under its author, a
 * picture read with or without a file path, empty fields refused, and a group stored under two
 * paths. Each test signs up the posting account first, so the form sends as that user.
 */
package com.calmenix.sakarya;

import static com.calmenix.sakarya.AppDriver.click;
import static com.calmenix.sakarya.AppDriver.newPostScreen;
import static com.calmenix.sakarya.AppDriver.pickPicture;
import static com.calmenix.sakarya.AppDriver.read;
import static com.calmenix.sakarya.AppDriver.send;
import static com.calmenix.sakarya.AppDriver.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewPostActivityTest {

    @Test
    public void newPostIsStoredUnderItsSubjectAndItsAuthor() {
        String uid = signUp("ali@school.example");
        NewPostActivity activity = newPostScreen("topic", "Math");
        ((EditText) activity.findViewById(R.id.field_title)).setText("Algebra");
        ((EditText) activity.findViewById(R.id.field_body)).setText("Intro");
        ((EditText) activity.findViewById(R.id.timeS)).setText("30");
        // setTime applies the 30 typed into timeS; the test checks only that ttime then has five
        // hyphen-separated parts.
        click(activity.findViewById(R.id.setTime));
        // One click on radio_group makes radio 1.
        click(activity.findViewById(R.id.radio_group));
        pickPicture(activity, R.id.selectImage, MediaStore.Images.Media.DATA);
        click(activity.findViewById(R.id.fab_submit_post));

        // The push key is not known in advance, so it is taken from the only child.
        Map<?, ?> posts = (Map<?, ?>) read("subjects/Math/Algebra");
        assertEquals(1, posts.size());
        String key = (String) posts.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) posts.get(key);
        // The same record, under the same key, is mirrored at user-posts/<uid>.
        assertEquals(post, read("user-posts/" + uid + "/" + key));
        // The author is the part of the e-mail before "@".
        assertEquals("ali", post.get("author"));
        assertEquals("Intro", post.get("body"));
        // 1L, since untyped reads give whole numbers as Long.
        assertEquals(1L, post.get("radio"));
        assertEquals(5, ((String) post.get("ttime")).split("-").length);
        assertTrue(((String) post.get("image")).length() > 0);
        // A successful send finishes the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureFromAGalleryThatGivesNoPathIsPosted() {
        signUp("ali@school.example");
        NewPostActivity activity = newPostScreen("topic", "Math");
        ((EditText) activity.findViewById(R.id.field_title)).setText("Algebra");
        ((EditText) activity.findViewById(R.id.field_body)).setText("Intro");
        // With a null column no cursor is registered, so the picture has no path, yet the post
        // must still carry an image.
        pickPicture(activity, R.id.selectImage, null);
        click(activity.findViewById(R.id.fab_submit_post));
        Map<?, ?> posts = (Map<?, ?>) read("subjects/Math/Algebra");
        assertTrue(((String) ((Map<?, ?>) posts.values().iterator().next()).get("image")).length() > 0);
    }

    @Test
    public void emptyTitleOrBodyShowsRequired() {
        signUp("ali@school.example");
        // Each send builds a new form, so the second check sees only its own error.
        NewPostActivity activity = send("topic", "Math", "", "Intro");
        assertEquals("Required", ((EditText) activity.findViewById(R.id.field_title)).getError().toString());
        activity = send("topic", "Math", "Algebra", "");
        assertEquals("Required", ((EditText) activity.findViewById(R.id.field_body)).getError().toString());
        // Neither refused send wrote anything, so subjects is still empty.
        assertNull(read("subjects"));
    }

    @Test
    public void newGroupIsStoredUnderSubjectAndFirstMember() {
        signUp("ayse@school.example");
        send("group", "Math", "Red", "ali,veli");
        // The group is keyed by its first member, the part of the body before the first comma, and
        // that member is also its author.
        Map<?, ?> group = (Map<?, ?>) read("users/group/Math/ali");
        assertEquals("Red", group.get("title"));
        assertEquals("ali,veli", group.get("body"));
        assertEquals("ali", group.get("author"));
        // The same group is mirrored with the two keys swapped: users/group/<member>/Math.
        assertEquals(group, read("users/group/ali/Math"));
    }
}

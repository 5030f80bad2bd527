/*
 * A form that creates either a post for a subject's lesson or a group, depending on which extra
 * arrives. onCreate reads "topic", or else "group" with isGroup set, adapts the form for groups
 * and wires listener classes to the submit, time and image buttons. submitPost checks the title
 * and body, disables the form and reads users/<uid> once through UserFetchListener, which receives
 * every value savePost takes except the username. savePost writes the record with a multi-path
 * updateChildren. The time and picture must be captured beforehand: readTime fills timeValue and
 * onActivityResult fills bitmap.
 */
package com.calmenix.sakarya;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calmenix.sakarya.models.Post;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NewPostActivity extends BaseActivity {

    private String topic;
    private DatabaseReference dbRef;
    private EditText titleField;
    private EditText bodyField;
    private EditText timeField;
    private ImageView postImage;
    private Button setTimeButton;
    private Button selectImageButton;
    private FloatingActionButton submitButton;
    private Bitmap bitmap;
    private String timeValue;
    private boolean isGroup = false;
    /**
     * Package-visible post kind with a default of 0. submitPost copies its value at the moment of
     * submitting.
     */
    int postType = 0;
    RadioGroup groupRadio;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            topic = (String) extras.get("topic");
            // isGroup is set whenever "topic" is missing, even when "group" is missing as well.
            if(topic == null){
                topic = (String) extras.get("group");
                isGroup=true;
            }
        }

        dbRef = FirebaseDatabase.getInstance().getReference();
        titleField = (EditText) findViewById(R.id.field_title);
        timeField = (EditText) findViewById(R.id.timeS);
        groupRadio = (RadioGroup) findViewById(R.id.radioGroup);
        bodyField = (EditText) findViewById(R.id.field_body);
        postImage = (ImageView) findViewById(R.id.newImagePost);
        setTimeButton = (Button) findViewById(R.id.setTime);
        selectImageButton = (Button) findViewById(R.id.selectImage);
        submitButton = (FloatingActionButton) findViewById(R.id.fab_submit_post);
        groupRadio.setOnCheckedChangeListener(new RoleRadioListener(this));

        // For a group, the title field becomes the group name and the body becomes a
        // comma-separated member list. The time, image and role controls are hidden.
        if(isGroup) {
            titleField.setHint("Grup Adı");
            bodyField.setHint("öğrenci1,öğrenci2,öğrenci3...");
            timeField.setVisibility(View.INVISIBLE);
            postImage.setVisibility(View.INVISIBLE);
            setTimeButton.setVisibility(View.INVISIBLE);
            selectImageButton.setVisibility(View.INVISIBLE);
            groupRadio.setVisibility(View.INVISIBLE);
        }

        try {
            submitButton.setOnClickListener(new SubmitClickListener(this));
        }catch (Exception ex){

        }

        try {
            setTimeButton.setOnClickListener(new SaveClickListener(this));
        }catch (Exception ex){

        }

        try {
            selectImageButton.setOnClickListener(new PickImageClickListener(this));
        }catch (Exception ex){

        }

    }
    /**
     * timeValue is only ever set here. If this never ran, savePost stores an empty time.
     */
    final void readTime() {
        try{
            timeValue = timeField.getText().toString();
        }catch (Exception ex){}
    }
    final void submitPost() {
        final String title = titleField.getText().toString();
        final String body = bodyField.getText().toString();

        // Title is required
        if (TextUtils.isEmpty(title)) {
            titleField.setError("Required");
            return;
        }

        // Body is required
        if (TextUtils.isEmpty(body)) {
            bodyField.setError("Required");
            return;
        }

        // Disable the form so there are no multi-posts
        setFormEnabled(false);

        Toast.makeText(this, "Posting...", Toast.LENGTH_SHORT).show();

        final String userId = getUid();

        // Taking a copy now means a later change to postType does not alter this post.
        final int type = postType;

        // The write happens only after this single read returns, and the form stays disabled while
        // it waits.
        dbRef.child("users")
                .child(userId)
                .addListenerForSingleValueEvent(new UserFetchListener(this, userId, title, body, type));
    }

    void pickImage() {
        // Create an Intent with action as ACTION_GET_CONTENT
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
    }
    /**
     * Request code 100 matches the one pickImage sends. The decoded bitmap is what savePost
     * compresses, and the path is only logged. If decoding throws, any earlier bitmap is kept
     * while the preview still shows the new image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code is RESULT_OK only if the user selects an Image
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 100:
                    //data.getData return the content URI for the selected Image
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String path = getPathFromUri(selectedImage);
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.i("NewPostActivity", "Image Path : " + path);
                        // Set the image in ImageView
                        postImage.setImageURI(selectedImage);
                    }
                    break;
            }
    }
    /**
     * Returns the DATA column of the first row. It returns null when there is no such column or no
     * row. The cursor is closed in every case.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;

        String[] projection = { MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // A provider may answer with no cursor, or with one that lacks the path column.
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return path;
    }
    /**
     * Compresses to JPEG at quality 70. savePost Base64-encodes the result without line breaks.
     */
    public byte[] bitmapToBytes(Bitmap b){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }
    /**
     * Disabling also hides the submit button entirely (GONE), so a second tap cannot repeat the
     * post while the first is pending.
     */
    void setFormEnabled(boolean enabled) {
        titleField.setEnabled(enabled);
        bodyField.setEnabled(enabled);
        if (enabled) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    final void savePost(String userId, String username, String title, String body, int type) {
        // Groups are written under /users/group/ in both directions; posts go to
        // /subjects/$topic/$title/$postid and /user-posts/$userid/$postid simultaneously

        if(isGroup ) {
            // Firebase keys may not contain '.', so dots are dropped from the topic and turned
            // into spaces in the title. For example, topic "cs.101" becomes "cs101" and title
            // "Week.1" becomes "Week 1".
            topic = topic.replace(".","");
            title = title.replace("."," ");
            // The first member names the second path. Body "u1,u2,u3" gives "u1", so the post is
            // stored at users/group/<topic>/u1 and at users/group/u1/<topic>. firstS also fills
            // the slot that holds the username in ordinary posts.
            String firstS = body.split(",")[0];
            Post post = new Post(userId, firstS, title, body, "", "", type);
            Map<String, Object> postValues = post.toMap();

            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/users/" + "group" +"/"+ topic+"/"+firstS, postValues);
            childUpdates.put("/users/" + "group" +"/"+ firstS +"/" + topic, postValues);

            dbRef.updateChildren(childUpdates);
        }else {
            topic = topic.replace(".","");
            title = title.replace("."," ");
            String image = null;
            try {
                // With no picture picked, bitmap is null, the conversion throws and image stays
                // null.
                image = Base64.encodeToString(bitmapToBytes(bitmap), Base64.NO_WRAP);
            }catch (Exception ex){

            }
            String timeSd = "";
            try{

                // push generates a unique key on the client. The same key is used for both paths
                // below, so the two copies share it.
                String key = dbRef.child("subjects").child(topic).child(title).push().getKey();

                if(timeValue!=null && !timeValue.isEmpty()) {
                    Calendar cal = Calendar.getInstance();
                    // The minutes are added with carrying into the hour and day, so 10:50 plus "30"
                    // gives 11:20. A non-numeric entry throws and shows the toast below.
                    cal.add(Calendar.MINUTE, Integer.parseInt(timeValue.toString()));
                    int minute = cal.get(Calendar.MINUTE);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH counts from 0, so March is stored as 2. No part is
                    // zero-padded, so 9:05 ends the string with "9-5".
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);

                    timeSd = Integer.toString(year) + "-" + Integer.toString(month) + "-" + Integer.toString(day) + "-" + Integer.toString(hour) + "-" + Integer.toString(minute);
                }

                Post post = new Post(userId, username, title, body, image, timeSd, type);
                Map<String, Object> postValues = post.toMap();



                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("/subjects/" + topic + "/" + title + "/" + key, postValues);
                childUpdates.put("/user-posts/" + userId + "/" + key, postValues);


                // A multi-path update applies both writes together.
                dbRef.updateChildren(childUpdates);
            }catch (Exception ex){
                // Reached when the minutes are not a number, or when child rejects a key, for
                // example one containing '#', '$', '[' or ']'.
                Toast.makeText(this, "Türkçe harf ve rakam harici ifade girmediğinizden emin olun." , Toast.LENGTH_SHORT).show();
            }
        }

    }

}

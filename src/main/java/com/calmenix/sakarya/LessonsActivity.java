/*
 * Lists the subjects from the Firebase "subjects" node in an expandable list and routes the user
 * on from it. onCreate splits the "userProfile" extra into role, username and userId, then
 * initData empties the title collections and loadSubjects attaches a persistent SubjectListener.
 * loadSubject adds a TopicListener for one subject, and every listener added this way stays in the
 * listeners map until onDestroy removes it. setupList either binds the list to TopicAdapter with
 * the click and expand listeners, or opens NewPostActivity. loadStudent reads a subject's entry
 * under "students", and enrollStudent rewrites that entry.
 */
package com.calmenix.sakarya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.calmenix.sakarya.models.Post;
import com.calmenix.sakarya.models.RequestStatus;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonsActivity extends Activity {

    public String userId;
    public String role;
    private DatabaseReference dbRef;
    ExpandableListView listView;
    TopicAdapter adapter;
    List<String> groupTitles;
    HashMap<String, List<String>> childTitles;
    public static List<String> lessons;
    String username;
    String requested;
    String rejected;
    String accepted;
    boolean isStudent = false;
    // The live listeners and their places, released when this screen is destroyed.
    private final Map<ValueEventListener, DatabaseReference> listeners = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_lessons);

        // Stores the list in a static field so MainActivity can still read it through getLessons
        // after this screen has finished.
        lessons = SignInActivity.getGroupNames();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            role = (String) extras.get("userProfile");
        }
        // The profile is passed as "role-username-userId"
        String[] args = role.split("-");
        // A profile such as "student-u1-42" gives role "student", username "u1" and userId "42".
        // An extra dash in any part shifts the later fields along.
        role = args[0]; username = args[1] ; userId = args[2];
        // The check uses contains rather than equals, so any role text that has "student" in it
        // counts as a student.
        if (role.contains("student"))
            isStudent = true;

        listView = (ExpandableListView) findViewById(R.id.lvExp);

        initData();
    }

    public static List<String> getLessons(){
        return lessons;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            FirebaseAuth.getInstance().signOut();
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * true opens NewPostActivity with the parsed role as its "topic" extra. false binds
     * groupTitles and childTitles to a new TopicAdapter, so those collections must be filled
     * before this call, and each listener is handed this activity.
     */
    void setupList(boolean topicOruser) {

        if(topicOruser){

            Intent intent = new Intent(this, NewPostActivity.class);
            intent.putExtra("topic",role);
            startActivity(intent);

        }else {
            adapter = new TopicAdapter(this, groupTitles, childTitles);
            listView.setAdapter(adapter);

            listView.setOnGroupClickListener(new GroupClickListener(this));

            listView.setOnGroupExpandListener(new GroupExpandListener(this));

            // Listview Group collasped listener
            listView.setOnGroupCollapseListener(new GroupCollapseListener(this));

            // Listview on child click listener
            listView.setOnChildClickListener(new ChildClickListener(this));
        }
    }

    /**
     * MainActivity splits title on commas into subject, lesson and role, so callers pass text like
     * "Math,Lesson1,teacher". This screen then finishes.
     */
    void openMainScreen(String title){

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("topic", title);
        mainIntent.putExtra("username", username);

        startActivity(mainIntent);

        finish();

    }

    private void initData() {
        groupTitles = new ArrayList<String>();
        childTitles = new HashMap<String, List<String>>();
        loadSubjects();
    }

    /**
     * Leaves dbRef pointing at the database root, which enrollStudent relies on.
     * RequestStatusListener gets a single snapshot of students/<subject> along with the subject
     * and lesson.
     */
    final void loadStudent(String subject, String lesson) {
        dbRef = FirebaseDatabase.getInstance().getReference();
        dbRef.child("students").child(subject)
                .addListenerForSingleValueEvent(new RequestStatusListener(this, subject, lesson));
    }

    /**
     * Expects requested, accepted and rejected to already hold the subject's current values. The
     * Post placeholder is written through dbRef, which must be the root as loadStudent leaves it.
     * After loadSubjects or loadSubject, dbRef points under "subjects" and the placeholder would
     * land there instead.
     */
    final void enrollStudent(String subject) {
        DatabaseReference ds = FirebaseDatabase.getInstance().getReference();

        // Appends to the comma-separated id list, so "7,9" becomes "7,9,42". The whole entry
        // for subject is then rewritten together with accepted and rejected.
        requested = requested+","+userId;
        RequestStatus status = new RequestStatus(accepted, rejected, requested);
        Map<String, Object> postValues = status.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(subject, postValues);
        ds.child("students").updateChildren((Map<String, Object>) childUpdates);


        Post post = new Post(userId, username, "", "", null, null, 0);

        dbRef.child("users").child("student").child(subject).child(userId).setValue(post);

    }

    private void loadSubjects() {

        dbRef = FirebaseDatabase.getInstance().getReference().child("subjects");
        // A one-element array acts as a mutable holder shared with SubjectListener, because a
        // plain local String could not be changed from inside the listener.
        final String[] id = new String[1];
        // Attach a listener to read the data at the subjects reference
        SubjectListener studentListener = new SubjectListener(this, id);
        dbRef.addValueEventListener(studentListener);
        listeners.put(studentListener, dbRef);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This loop only removes listeners added by loadSubjects and loadSubject. loadStudent's
        // single-value listener is not tracked here, and Firebase drops it after one delivery.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : listeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
    }

    /**
     * Each call adds another persistent listener on subjects/<subject>, so calling it twice for
     * the same subject registers two. child throws for a key Firebase rejects, such as one
     * containing '.', and in that case the new-post screen opens instead.
     */
    final void loadSubject(String subject, int index, int lastIndex) {
        try {
            dbRef = FirebaseDatabase.getInstance().getReference().child("subjects").child(subject);
            TopicListener subListener = new TopicListener(this, index);
            dbRef.addValueEventListener(subListener);
            listeners.put(subListener, dbRef);
        }
        catch (Exception ex){
            setupList(true);
        }
    }
}

/*
 * Email and password sign-in screen that also decides each user's role. After sign-in, sign-up, or
 * on start with an existing session, the email's local part becomes the user name and the teachers
 * node is read for it. TeacherLookupListener then calls routeUser, which chooses teacher or
 * student, stores the user record and opens LessonsActivity with a "role-userName-userId" extra.
 * Students also get their group list loaded into the static groupNames, which fills in
 * asynchronously.
 */
package com.calmenix.sakarya;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class SignInActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "SignInActivity";
    private Button signInButton;
    private Button signUpButton;
    private EditText emailField;
    private EditText passwordField;
    private com.google.firebase.database.DatabaseReference database;
    private FirebaseAuth auth;
    /**
     * Rows of {lesson, teacherId}. TeacherLookupListener fills only row 0, and routeUser scans
     * every row whose id is non-null.
     */
    String[][] teacherLessons = new String[10][2];
    /**
     * Static, so other screens read it through getGroupNames. It stays null until a student is
     * routed and is replaced on each student routing.
     */
    public static List<String> groupNames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        database = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        // Views
        emailField = (EditText) findViewById(R.id.field_email);
        passwordField = (EditText) findViewById(R.id.field_password);
        signInButton = (Button) findViewById(R.id.button_sign_in);
        signUpButton = (Button) findViewById(R.id.button_sign_up);
        // Click listeners
        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        com.google.firebase.auth.FirebaseUser currentUser = auth.getCurrentUser();
        // An existing session skips the form and routes the user at once.
        if (currentUser != null) {
            handleSignedInUser(auth.getCurrentUser());
        }
    }

    private void signIn() {
        Log.d(TAG, "signIn");
        // Empty fields get an inline error, and no auth call is made.
        if (!validateInputs()) {
            return;
        }

        // The progress dialog is shown before the async call; SignInResultListener receives the
        // outcome.
        showProgress();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new SignInResultListener(this));
    }

    private void signUp() {
        Log.d(TAG, "signUp");
        if (!validateInputs()) {
            return;
        }

        showProgress();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new SignUpResultListener(this));

    }

    void handleSignedInUser(com.google.firebase.auth.FirebaseUser user) {
        String userName = extractUsername(user.getEmail());
        String userId = user.getUid().toString();
        String email = user.getEmail().toString();
        // User names containing dots are replaced by the e-mail with dots turned into underscores
        if (userName.contains(".")) {
            userName = email.replace(".", "_");
        }
        // The role is decided only after the async teacher lookup returns, in routeUser.
        lookupTeacher(userName, userId, email);
    }

    final void routeUser(String userName, String userId, String email) {
        boolean isStudent = true;
        String role = null;
        if (teacherLessons != null) {
            for (int i = 0; i < teacherLessons.length; i++) {
                // The two contains checks together hold only when userId and the stored id are
                // equal strings.
                if (teacherLessons[i][1] != null && (userId.contains(teacherLessons[i][1]) && teacherLessons[i][1].contains(userId))) {
                    isStudent = false;
                    // For a teacher, the role is the lesson name from the matching row.
                    role = teacherLessons[i][0];
                    break;
                }
            }
        }
        if (isStudent) {
            role = "student";
            // Only students get their groups loaded.
            loadGroups(userName);
        }
        saveUser(userId, userName, email, role);
        // Example extra: "student-jdoe-abc123".
        String userProfile = role + "-" + userName;
        Intent LessonsActivity = new Intent(SignInActivity.this, LessonsActivity.class);
        LessonsActivity.putExtra("userProfile", userProfile + "-" + userId);
        startActivity(LessonsActivity);
        // Calling finish removes the sign-in screen from the back stack.
        finish();
    }

    private void loadGroups(String userName) {
        List<String> groupList = new ArrayList<String>();

        // The read is asynchronous; GroupListListener adds to groupList when it completes.
        database.child("users").child("group").child(userName).addListenerForSingleValueEvent(new GroupListListener(this, userName, groupList));

        // The list is published right away while still empty and is filled in place by the
        // listener later.
        groupNames = groupList;


    }

    private String extractUsername(String email) {
        String username = email;

        // Input without '@' is returned unchanged.
        if (username.contains("@")) {

            String[] splittedName = username.split("@");
            username = splittedName[0];
        }

        return username;
    }


    private boolean validateInputs() {
        boolean valid = true;

        // Both fields are checked even if the first one fails, so both errors show at once.
        String email = emailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailField.setError("Required");
            valid = false;
        } else {
            emailField.setError(null);
        }

        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordField.setError("Required");
            valid = false;
        } else {
            passwordField.setError(null);
        }

        return valid;
    }

    private void saveUser(String userId, String userName, String email, String role) {
        com.calmenix.sakarya.models.User user = new com.calmenix.sakarya.models.User(userName, email);
        // The student entry holds only the id and name, with empty text fields, null values and
        // type 0.
        com.calmenix.sakarya.models.Post userPost = new com.calmenix.sakarya.models.Post(userId, userName, "", "", null, null, 0);

        // Every user gets a record under users/<userId>. Students also get an entry under
        // users/student/<userId>.
        database.child("users").child(userId).setValue(user);
        if (role == "student") {
            database.child("users").child("student").child(userId).setValue(userPost);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Dispatches by view id between the two buttons registered in onCreate.
        if (i == R.id.button_sign_in) {
            signIn();
        } else if (i == R.id.button_sign_up) {
            signUp();
        }
    }

    private void lookupTeacher(String userName, String userId, String email) {
        com.google.firebase.database.DatabaseReference teacher = database.child("teachers");
        // Reads teachers/<userName>. TeacherLookupListener calls routeUser whether a record
        // exists, is missing or the read fails.
        teacher.child(userName).addListenerForSingleValueEvent(new TeacherLookupListener(this, userName, userId, email));
    }

    public static List<String> getGroupNames() {
        return groupNames;
    }
}

/*
 * Handles the result of a Firebase account-creation task for SignInActivity. The progress
 * indicator is hidden in both outcomes; a successful task hands its new FirebaseUser to
 * handleSignedInUser, and a failed one shows a short "Sign Up Failed" toast.
 */
package com.calmenix.sakarya;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

class SignUpResultListener implements OnCompleteListener<AuthResult> {
    final SignInActivity activity;

    SignUpResultListener(SignInActivity signInActivity) {
        this.activity = signInActivity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        Log.d("SignInActivity", "createUser:onComplete:" + task.isSuccessful());
        this.activity.hideProgress();
        if (task.isSuccessful()) {
            this.activity.handleSignedInUser(task.getResult().getUser());
        } else {
            Toast.makeText(this.activity, "Sign Up Failed", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Handles the result of a Firebase sign-in task for SignInActivity. The progress indicator is
 * hidden in both outcomes; a successful task passes its FirebaseUser to handleSignedInUser, and a
 * failed one shows a short "Sign In Failed" toast.
 */
package com.calmenix.sakarya;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

class SignInResultListener implements OnCompleteListener<AuthResult> {
    final SignInActivity activity;

    SignInResultListener(SignInActivity signInActivity) {
        this.activity = signInActivity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        Log.d("SignInActivity", "signIn:onComplete:" + task.isSuccessful());
        this.activity.hideProgress();
        if (task.isSuccessful()) {
            this.activity.handleSignedInUser(task.getResult().getUser());
        } else {
            Toast.makeText(this.activity, "Sign In Failed", Toast.LENGTH_SHORT).show();
        }
    }
}

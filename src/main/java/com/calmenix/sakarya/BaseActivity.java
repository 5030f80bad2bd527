/*
 * Gives subclass activities one lazily built, non-cancelable progress dialog that is reused across
 * show and hide calls, plus the signed-in user's id from FirebaseAuth.
 */
package com.calmenix.sakarya;

import android.app.ProgressDialog;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Base activity that holds reused functionality like showing progress dialog
 * and obtaining user id.
 */
public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showProgress() {
        // Built once on the first show and reused after that; it cannot be cancelled, so it stays
        // up until hideProgress is called.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}

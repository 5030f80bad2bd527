package com.calmenix.sakarya;

import android.app.ProgressDialog;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Base activity that holds reused functionality like showing progress dialog
 * and obtaining user id.
 */
public class BaseActivity extends android.support.v7.a.m {

    private ProgressDialog progressDialog;

    /**
     * Creates the dialog once and reuses it. The user cannot dismiss it, so every finished path
     * has to call hideProgress.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String getUserId() {
        return FirebaseAuth.a().b().a();
    }
}

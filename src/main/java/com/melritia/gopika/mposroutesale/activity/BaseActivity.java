/*
 * Base activity holding one lazily created indeterminate progress dialog that subclasses show and
 * hide. The message is set only when the dialog is first created, so a later
 * showProgressDialog(msg) reuses the earlier text. onStop dismisses it so it is not left over a
 * stopped screen.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public ProgressDialog mProgressDialog;

    public void showProgressDialog() {

        if (mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setMessage("Loading"+"...");

            mProgressDialog.setIndeterminate(true);

        }

        mProgressDialog.show();

    }

    public void showProgressDialog(String msg) {

        if (mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setMessage(msg+"...");

            mProgressDialog.setIndeterminate(true);

        }

        mProgressDialog.show();

    }

    public void hideProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.dismiss();

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgressDialog();

    }

}

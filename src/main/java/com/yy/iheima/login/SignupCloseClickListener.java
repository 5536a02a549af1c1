/*
 * Handles the close-confirmation dialog: only the positive button finishes the profile screen, and
 * any button dismisses the dialog.
 */
package com.yy.iheima.login;

import android.view.View;

import sg.bigo.R;

class SignupCloseClickListener implements View.OnClickListener {
    final SignupProfileActivity activity;

    SignupCloseClickListener(SignupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            activity.finish();
        }
        activity.dismissDialog();
    }
}

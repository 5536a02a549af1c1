/*
 * Handles a button in a dialog on the SMS login screen. The positive button also closes the
 * screen, and every button closes the dialog.
 */
package com.yy.iheima.login;

import android.view.View;

import sg.bigo.R;

class BackButtonClickListener implements View.OnClickListener {
    final LoginBySmsActivity activity;

    BackButtonClickListener(LoginBySmsActivity loginBySmsActivity) {
        this.activity = loginBySmsActivity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_positive) {
            this.activity.finish();
        }
        this.activity.dismissDialog();
    }
}

/*
 * Handles the buttons of the avatar-upload retry dialog: the positive button uploads the same file
 * path again and records a retry event, and a click on either button closes the dialog.
 */
package com.yy.iheima.login;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class AvatarRetryClickListener implements View.OnClickListener {
    final SignupProfileActivity activity;
    final String filePath;

    AvatarRetryClickListener(SignupProfileActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            activity.uploadAvatar(filePath);
            StatReporter.reportEvent("SignupProf_RETRYAvatar", null);
        }
        activity.dismissDialog();
    }
}

/*
 * Handles the confirmation dialog for a new avatar. The positive button uploads the image at the
 * stored path, and every click dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class SaveClickListener implements View.OnClickListener {

    final ProfileSettingActivity activity;
    final String value;

    SaveClickListener(ProfileSettingActivity settingActivity, String path) {
        activity = settingActivity;
        value = path;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            activity.uploadAvatar(value);
        }
        activity.dismissDialog();
    }
}

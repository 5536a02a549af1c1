/*
 * Handles the logout confirmation dialog. The positive button starts onUILastDeinitFlow. Every
 * click, including the positive one, then dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class LogoutDialogClickListener implements View.OnClickListener {

    final ProfileSettingActivity activity;

    LogoutDialogClickListener(ProfileSettingActivity lActivity) {
        activity = lActivity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            activity.onUILastDeinitFlow();
        }
        activity.dismissDialog();
    }
}

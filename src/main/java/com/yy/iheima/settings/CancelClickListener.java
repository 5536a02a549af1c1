/*
 * Dismisses the profile activity's current dialog on any click, whichever view was pressed.
 */
package com.yy.iheima.settings;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ProfileSettingActivity activity;

    CancelClickListener(ProfileSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
    }
}

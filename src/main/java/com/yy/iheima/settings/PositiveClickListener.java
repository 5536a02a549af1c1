/*
 * Handles a dialog that leads to password settings. The positive button starts PWSettingActivity
 * for a result, with extra_key_from set to 2. Every click then dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.view.View;

import sg.bigo.R;

class PositiveClickListener implements android.view.View.OnClickListener {

    final ProfileSettingActivity activity;

    PositiveClickListener(ProfileSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            Intent intent = new Intent(activity, PWSettingActivity.class);
            intent.putExtra("extra_key_from", 2);
            // The result returns to the profile activity's onActivityResult under request code 3.
            activity.startActivityForResult(intent, 3);
        }
        activity.dismissDialog();
    }
}

/*
 * Handles the buttons of the leave-group confirmation dialog: the positive button runs
 * performLeaveGroup on the settings screen, and any other button just dismisses the dialog.
 */
package com.yy.iheima.chat.settings;

import android.view.View;

import sg.bigo.R;

class LeaveGroupClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    LeaveGroupClickListener(GroupSettingActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_positive) {
            activity.performLeaveGroup();
        } else {
            activity.dismissDialog();
        }
    }
}

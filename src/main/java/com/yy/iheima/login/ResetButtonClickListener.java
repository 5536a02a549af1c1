/*
 * Handles the buttons of a dialog on the SMS login screen. The positive button restarts SMS
 * statistics, turns off automatic SMS reading, sets resendMode 2 and calls openRadar. Every button
 * closes the dialog.
 */
package com.yy.iheima.login;

import android.view.View;

import sg.bigo.R;

class ResetButtonClickListener implements View.OnClickListener {
    final LoginBySmsActivity activity;

    ResetButtonClickListener(LoginBySmsActivity loginBySmsActivity) {
        this.activity = loginBySmsActivity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_positive) {
            // The old parameters are cleared before the start time is recorded and the timeout
            // scheduled, so the new attempt's statistics start empty.
            this.activity.dataManager.clearParams();
            this.activity.dataManager.recordStartTime();
            this.activity.dataManager.scheduleTimeout();
            this.activity.smsHelper.setAutoReadEnabled(false);
            this.activity.resendMode = 2;
            this.activity.openRadar();
        }
        this.activity.dismissDialog();
    }
}

/*
 * Click handler that only calls onHandoffRequested, the same step a successful password update
 * takes when fromType is 5.
 */
package com.yy.iheima.settings;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {
    final PWSettingActivity activity;
    ResetPasswordClickListener(PWSettingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onHandoffRequested();
    }
}

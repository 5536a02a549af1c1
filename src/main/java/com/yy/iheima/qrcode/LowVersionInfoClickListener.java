/*
 * Click handler on the low-version screen that starts a version check on the activity and reports
 * a stat event.
 */
package com.yy.iheima.qrcode;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

class LowVersionInfoClickListener implements View.OnClickListener {
    final LowVersionInfoActivity activity;

    LowVersionInfoClickListener(LowVersionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkVersion();
        StatReporter.reportEvent("", null);
    }
}

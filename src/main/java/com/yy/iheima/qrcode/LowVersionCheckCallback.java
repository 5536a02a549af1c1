/*
 * Version-check callback for the low-version screen. Both outcomes first tell the activity the
 * check has finished, then show a toast when there is something to report.
 */
package com.yy.iheima.qrcode;

import android.widget.Toast;

import com.yy.iheima.util.VersionChecker;
import com.yy.sdk.config.AppConfig;

import sg.bigo.R;

class LowVersionCheckCallback implements VersionChecker.VersionCheckListener {
    final LowVersionInfoActivity activity;

    LowVersionCheckCallback(LowVersionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckResult(int versionCode) {
        activity.onVersionCheckFinished();
        int curVersion = AppConfig.getVersionCode(activity.getApplicationContext());
        // -1 is treated like being up to date. For example, with current 120 and server 118 the
        // latest-version toast shows; with server 125 no toast is shown here.
        if (versionCode == -1
                || curVersion >= versionCode) {
            Toast.makeText(activity, R.string.setting_about_update_toast_latest, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCheckFailed() {
        activity.onVersionCheckFinished();
        // A failed check always ends with the load-failure toast.
        Toast.makeText(activity, R.string.load_version_fail, Toast.LENGTH_LONG).show();
    }
}

/*
 * Handles the about screen's version check result. Each outcome first calls openRadar and resets
 * checkState to 0. A toast or refresh happens only when the state was 2, which
 * VersionCheckTimeoutRunnable sets before fetching and VersionCheckCancelListener clears.
 */
package com.yy.iheima.settings;

import android.widget.Toast;

import com.yy.iheima.util.VersionChecker.VersionCheckListener;
import com.yy.sdk.config.AppConfig;

import sg.bigo.R;

class VersionCheckCallback implements VersionCheckListener {
    final AboutActivity activity;

    VersionCheckCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckResult(int latestVersion) {
        this.activity.openRadar();
        int currentVersion = AppConfig.getVersionCode(this.activity.getApplicationContext());
        if (this.activity.checkState.getAndSet(0) == 2) {
            // -1 counts as no newer version. For example, a latest of 120 against a current of 115
            // refreshes the version info, while -1 or a latest of 115 shows the up-to-date toast.
            if (latestVersion == -1 || currentVersion >= latestVersion) {
                Toast.makeText(this.activity, R.string.setting_about_update_toast_latest, 1).show();
            } else {
                this.activity.refreshVersionInfo();
            }
        }
    }

    @Override
    public void onCheckFailed() {
        this.activity.openRadar();
        if (this.activity.checkState.getAndSet(0) == 2) {
            Toast.makeText(this.activity, R.string.load_version_fail, 1).show();
        }
    }
}

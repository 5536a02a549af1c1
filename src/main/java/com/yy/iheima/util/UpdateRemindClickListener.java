/*
 * Click handler for an optional update reminder. The positive button installs the update or starts
 * a download that reports through a toast. The negative button stores the current time in shared
 * preferences. Either way the dialog closes, but the activity stays open.
 */
package com.yy.iheima.util;

import android.content.SharedPreferences;
import android.view.View;

import com.yy.iheima.settings.update.UpdateDownloadTask;
import com.yy.iheima.settings.update.UpdateManager;
import com.yy.sdk.config.AppVersion;

import sg.bigo.R;

class UpdateRemindClickListener implements View.OnClickListener {

    final VersionChecker owner;
    final UpdateManager manager;
    final AppVersion version;
    final int code;
    final AppVersion.AppVersionPatch callback;
    final SharedPreferences prefs;

    UpdateRemindClickListener(VersionChecker vc, UpdateManager um, AppVersion av,
            int lv, AppVersion.AppVersionPatch cb, SharedPreferences sp) {
        owner = vc;
        manager = um;
        version = av;
        code = lv;
        callback = cb;
        prefs = sp;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            owner.state = 6;
            if (!manager.checkAndInstall(version, code)) {
                // Passing false and the toast callback makes this download run in the background,
                // unlike the mandatory update flow.
                new UpdateDownloadTask(owner.context, false, new DownloadBackToastCallback(this)).start();
            }
        }
        if (v.getId() == R.id.btn_negative) {
            // Declining records the current time under CLIENT_CHECK_MILLIS; commit writes it
            // synchronously.
            owner.state = 4;
            long l = System.currentTimeMillis();
            SharedPreferences.Editor e = prefs.edit();
            e.putLong("CLIENT_CHECK_MILLIS", l);
            e.commit();
        }
        // Only the dialog is dismissed; the activity is not finished.
        owner.dialog.dismiss();
    }

}

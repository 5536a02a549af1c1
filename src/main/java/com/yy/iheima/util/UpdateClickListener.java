/*
 * Click handler for a mandatory update dialog. The positive button tries to install the update,
 * and it falls back to a download task whose callback opens a progress screen. Any click dismisses
 * the dialog and finishes the hosting activity when it is a BaseActivity.
 */
package com.yy.iheima.util;

import android.view.View;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.settings.update.UpdateDownloadTask;
import com.yy.iheima.settings.update.UpdateManager;
import com.yy.sdk.config.AppVersion;

import sg.bigo.R;

class UpdateClickListener implements View.OnClickListener {

    final VersionChecker owner;
    final UpdateManager manager;
    final AppVersion version;
    final int code;
    final AppVersion.AppVersionPatch callback;

    UpdateClickListener(VersionChecker vc, UpdateManager um, AppVersion av, int lv, AppVersion.AppVersionPatch cb) {
        owner = vc;
        manager = um;
        version = av;
        code = lv;
        callback = cb;
    }

    @Override
    public void onClick(View v) {
        // Only the positive button starts an update; other buttons fall through to dismissal.
        if (v.getId() == R.id.btn_positive) {
            owner.state = 6;
            // checkAndInstall returning false means no install happened, so a download is needed.
            if (!manager.checkAndInstall(version, code)) {
                new UpdateDownloadTask(owner.context, true, new UpdateDownloadCallback(this)).start();
            }
        }
        owner.dialog.dismiss();
        // Finishing the activity means the user cannot stay in the app without updating.
        if (owner.context instanceof BaseActivity) {
            ((BaseActivity) owner.context).finish();
        }
    }

}

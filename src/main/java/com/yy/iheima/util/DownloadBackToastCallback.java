/*
 * Download callback used by UpdateRemindClickListener; it reads that listener's manager, version
 * and patch to start the update download and show a toast.
 */
package com.yy.iheima.util;

import android.widget.Toast;

import com.yy.iheima.settings.update.UpdateDownloadTask;

import sg.bigo.R;

class DownloadBackToastCallback implements UpdateDownloadTask.DownloadCallback {

    final UpdateRemindClickListener parent;

    DownloadBackToastCallback(UpdateRemindClickListener l) {
        parent = l;
    }

    @Override
    public void onResult(UpdateDownloadTask task, boolean alreadyDownload) {
        if (!alreadyDownload) {
            // The toast appears only when nothing was already downloaded and startDownload reports
            // success.
            if (parent.manager.startDownload(parent.version, parent.callback)) {
                Toast.makeText(parent.owner.context, R.string.download_on_back, Toast.LENGTH_LONG).show();
            }
        }
        // The task is finished on every path, including when a download already exists.
        task.finish();
    }

}

/*
 * Download callback for UpdateClickListener that starts the update download and, on success, opens
 * UpdateProgressActivity so the user can follow it.
 */
package com.yy.iheima.util;

import android.content.Intent;

import com.yy.iheima.settings.update.UpdateDownloadTask;
import com.yy.iheima.settings.update.UpdateProgressActivity;

class UpdateDownloadCallback implements UpdateDownloadTask.DownloadCallback {

    final UpdateClickListener parent;

    UpdateDownloadCallback(UpdateClickListener l) {
        parent = l;
    }

    @Override
    public void onResult(UpdateDownloadTask task, boolean alreadyDownload) {
        if (!alreadyDownload) {
            // The progress screen opens only when no download exists and startDownload succeeds.
            if (parent.manager.startDownload(parent.version, parent.callback)) {
                Intent in = new Intent(parent.owner.context, UpdateProgressActivity.class);
                parent.owner.context.startActivity(in);
            }
        }
        // The task is finished whether or not a download was started.
        task.finish();
    }

}

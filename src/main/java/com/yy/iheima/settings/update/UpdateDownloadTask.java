/*
 * Guards one update-download request. start() runs at most once until finish() and asks
 * UpdateManager whether a download is in progress. It optionally opens the progress screen, then
 * reports the answer to the callback.
 */
package com.yy.iheima.settings.update;

import android.content.Context;
import android.content.Intent;

/**
 * One request to download the new version. start() tells the callback whether a download is
 * already running (alreadyDownload), so that it is not started twice; with showProgress set, an
 * update already under way brings its progress screen up. The callback ends the task with
 * finish().
 */
public class UpdateDownloadTask {

    public interface DownloadCallback {
        void onResult(UpdateDownloadTask task, boolean alreadyDownload);
    }

    private final Context context;
    private final boolean showProgress;
    private DownloadCallback callback;
    private boolean running;

    public UpdateDownloadTask(Context context, boolean showProgress, DownloadCallback callback) {
        this.context = context;
        this.showProgress = showProgress;
        this.callback = callback;
    }

    public void start() {
        // A second start() before finish() does nothing, and so does a start() after finish() has
        // cleared the callback.
        if (running || callback == null) {
            return;
        }
        running = true;
        boolean alreadyDownload = UpdateManager.getInstance(context).isDownloading();
        if (alreadyDownload && showProgress) {
            Intent intent = new Intent(context, UpdateProgressActivity.class);
            // Starting an activity from a context that is not an activity requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The callback runs synchronously on the caller's thread, after the progress screen has
        // been asked to open.
        callback.onResult(this, alreadyDownload);
    }

    public void finish() {
        running = false;
        callback = null;
    }

    public boolean isRunning() {
        return running;
    }
}

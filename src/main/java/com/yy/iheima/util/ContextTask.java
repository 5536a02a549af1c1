/*
 * Captures the context, key and callback when built and passes them unchanged when run, so the
 * report can run on whatever thread or executor the task is handed to.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.util.FileUploadHelper.UploadCallback;

/**
 * Runnable that reports the statistics JSON through doReportStatistic.
 */
final class ContextTask implements Runnable {
    final Context context;
    final String key;
    final UploadCallback callback;

    ContextTask(Context context, String key, UploadCallback callback) {
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUploadHelper.doReportStatistic(context, key, callback);
    }
}

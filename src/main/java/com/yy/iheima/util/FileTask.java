/*
 * Runnable that calls FileUploadHelper.doDownloadToFile with its context, url, file and callback
 * and both trailing arguments null; FileRetryHandler repeats that call with values from resolveUrl
 * after a DNS failure.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import java.io.File;

final class FileTask implements Runnable{
    final Context context;
    final String url;
    final File file;
    final UploadCallback callback;

    FileTask(Context context, String url, File file, UploadCallback callback){
        this.context = context;
        this.url = url;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUploadHelper.doDownloadToFile(context, url, file, callback, null, null);
    }
}

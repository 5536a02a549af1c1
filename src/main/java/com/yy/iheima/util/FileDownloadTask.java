/*
 * Runnable that starts a download by calling FileUploadHelper.doDownloadFile with the context,
 * url, target file, file name and callback and both trailing arguments null; Md5FileHandler makes
 * the same call with resolved values after a DNS failure.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import java.io.File;

final class FileDownloadTask implements Runnable{
    final Context context;
    final String url;
    final File file;
    final String fileName;
    final UploadCallback callback;

    FileDownloadTask(Context context, String url, File file, String fileName, UploadCallback callback){
        this.context = context;
        this.url = url;
        this.file = file;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUploadHelper.doDownloadFile(context, url, file, fileName, callback, null, null);
    }
}

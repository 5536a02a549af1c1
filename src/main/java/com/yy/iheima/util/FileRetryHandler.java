/*
 * Handles the reply to a download into a local file. A 200 response reports the file's path with
 * code 1, and any other status or failure reports code 2 with the status code as text. A
 * first-attempt DNS failure instead restarts the download through doDownloadToFile with the values
 * from resolveUrl.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.Pair;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import java.io.File;

import org.apache.http.Header;

final class FileRetryHandler extends FileAsyncHttpResponseHandler {
    final UploadCallback callback;
    final String backupUrl;
    final Context context;
    final String url;
    final String fileName;
    final File file;

    /**
     * The first file goes to the superclass as the download target; file1 is kept only to be
     * passed on a DNS retry.
     */
    FileRetryHandler(File file, UploadCallback callback, String backupUrl, Context context, String url, String fileName, File file1){
        super(file);
        this.callback = callback;
        this.backupUrl = backupUrl;
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.file = file1;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            Throwable e, File f) {
        BigoLog.error("Async_http", "get failed:" + statusCode, e);
        if(backupUrl == null && FileUploadHelper.isDnsError(e, context)){
            Pair<String, String> urlPair = FileUploadHelper.resolveUrl(url);
            if(urlPair != null) {
                FileUploadHelper.doDownloadToFile(context, fileName, file, callback, urlPair.first, urlPair.second);
            } else {
                FileUploadHelper.notifyError(callback, 2, Integer.toString(statusCode));
            }
        } else{
            FileUploadHelper.notifyError(callback, 2, Integer.toString(statusCode));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        switch (statusCode) {
        case 200: {
            FileUploadHelper.notifyError(callback, 1, file.toString());
            break;
        }
        default:
            FileUploadHelper.notifyError(callback, 2, Integer.toString(statusCode));
            break;
        }
    }

}

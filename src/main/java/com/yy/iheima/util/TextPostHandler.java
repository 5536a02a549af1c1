/*
 * Handles the reply to an upload of bytes for a YYMediaMessage under a file name, with its DNS
 * retry going through doUploadMediaWithMime. Success and failure both go through notifyError, with
 * codes 1 and 2 and the response text, while progress goes straight to the callback.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.Pair;

import com.loopj.android.http.TextHttpResponseHandler;
import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import org.apache.http.Header;

final class TextPostHandler extends TextHttpResponseHandler {
    final UploadCallback callback;
    final String backupUrl;
    final Context context;
    final String url;
    final byte[] data;
    final YYMediaMessage message;
    /**
     * Passed on retry as the key argument of doUploadMediaWithMime, the position MediaRetryTask
     * fills with its key.
     */
    final String fileName;

    TextPostHandler(UploadCallback callback, String backupUrl, Context context, String url, byte[] data, YYMediaMessage message, String fileName){
        this.callback = callback;
        this.backupUrl = backupUrl;
        this.context = context;
        this.url = url;
        this.data = data;
        this.message = message;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        BigoLog.info("Async_http", "post success. result:" + result);
        FileUploadHelper.notifyError(callback, 1, result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result,
            Throwable e) {
        BigoLog.error("Async_http", "post failed:" + result, e);
        // Only the first attempt, with backupUrl null, can retry; if resolveUrl returns null, the
        // error is reported instead.
        if(backupUrl == null && FileUploadHelper.isDnsError(e, context)){
            Pair<String, String> urlPair = FileUploadHelper.resolveUrl(url);
            if(urlPair != null) {
                FileUploadHelper.doUploadMediaWithMime(data, context, message, fileName, callback, urlPair.first, urlPair.second);
            } else {
                FileUploadHelper.notifyError(callback, 2, result);
            }
        } else{
            FileUploadHelper.notifyError(callback, 2, result);
        }
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize); 
        // The callback is used here without a null check, so it must not be null.
        callback.onStatus(bytesWritten, totalSize);
    }

}

/*
 * Handles the reply to a media upload whose DNS retry goes through doUploadMediaImage with the
 * same data and message. Progress and success go straight to the callback. Failures go through
 * notifyError with code 2, unless a first-attempt DNS error can be retried with the values from
 * resolveUrl.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.Pair;

import com.loopj.android.http.TextHttpResponseHandler;
import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import org.apache.http.Header;

final class MediaUploadHandler extends TextHttpResponseHandler {
    /**
     * Used without a null check for progress and success, so it must not be null.
     */
    final UploadCallback callback;
    /**
     * Null on the first attempt; a non-null value prevents any further DNS retry.
     */
    final String backupUrl;
    final Context context;
    final String url;
    final byte[] data;
    final YYMediaMessage message;

    MediaUploadHandler(UploadCallback callback, String backupUrl, Context context, String url, byte[] data, YYMediaMessage message) {
        this.callback = callback;
        this.backupUrl = backupUrl;
        this.context = context;
        this.url = url;
        this.data = data;
        this.message = message;
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Unlike ByteUploadHandler, this forwards every progress report, whatever the total.
        callback.onStatus(bytesWritten, totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        BigoLog.info("Async_http", "post success. code=" + statusCode + ",result=" + result);
        callback.onError(1, result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result, Throwable e) {
        BigoLog.error("Async_http", "post failed:" + result, e);

        if (backupUrl == null && FileUploadHelper.isDnsError(e, context)) {
            Pair<String, String> urlPair = FileUploadHelper.resolveUrl(url);
            if (urlPair != null) {
                FileUploadHelper.doUploadMediaImage(data, context, message, callback, urlPair.first, urlPair.second);
            } else {
                FileUploadHelper.notifyError(callback, 2, result);
            }
        } else {
            FileUploadHelper.notifyError(callback, 2, result);
        }
    }
}

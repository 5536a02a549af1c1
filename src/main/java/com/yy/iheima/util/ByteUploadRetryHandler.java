/*
 * Handles the reply to a byte upload whose DNS retry goes back through
 * FileUploadHelper.doUploadJpegBytes, the same call ByteUploadTask makes. Unlike
 * ByteUploadHandler, it allows a null callback, forwards every progress report and calls the
 * callback directly rather than through notifyError.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.Pair;

import com.loopj.android.http.TextHttpResponseHandler;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import org.apache.http.Header;

final class ByteUploadRetryHandler extends TextHttpResponseHandler {
    final UploadCallback callback;
    /**
     * Null on the first attempt; only then can a DNS failure lead to a retry.
     */
    final String backupUrl;
    final Context context;
    final String url;
    final byte[] data;
    final String key;

    ByteUploadRetryHandler(UploadCallback callback, String backupUrl, Context context, String url, byte[] data, String key) {
        this.callback = callback;
        this.backupUrl = backupUrl;
        this.context = context;
        this.url = url;
        this.data = data;
        this.key = key;
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        if (callback != null) {
            callback.onStatus(bytesWritten, totalSize);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        BigoLog.info("Async_http", "post success. code=" + statusCode + ",result=" + result);
        if (callback != null) {
            // Success also arrives through onError, marked by code 1; failures use code 2.
            callback.onError(1, result);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result, Throwable e) {
        BigoLog.error("Async_http", "post failed:" + result, e);

        // The retry reuses the original data, key and callback along with the two values
        // resolveUrl returns. If no pair comes back, or the failure is not a DNS error, the
        // callback gets code 2 with the response text.
        if (backupUrl == null && FileUploadHelper.isDnsError(e, context)) {
            Pair<String, String> urlPair = FileUploadHelper.resolveUrl(url);
            if (urlPair != null) {
                FileUploadHelper.doUploadJpegBytes(data, context, key, callback, urlPair.first, urlPair.second);
            } else if (callback !=null) {
                callback.onError(2, result);
            }
        } else if (callback !=null) {
            callback.onError(2, result);
        }
    }
}

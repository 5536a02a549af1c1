/*
 * Handles the reply to an asynchronous text POST sent through FileUploadHelper's shared
 * asyncClient. It reports the outcome to an optional UploadCallback, then strips the Authorization
 * header from that client.
 */
package com.yy.iheima.util;

import com.loopj.android.http.TextHttpResponseHandler;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import org.apache.http.Header;

final class AuthPostHandler extends TextHttpResponseHandler {
    final UploadCallback callback;

    AuthPostHandler(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize); 
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result, Throwable e) {
        BigoLog.error("Async_http", "post failed:" + result, e);
        // A null callback is allowed; the log line and the header removal still happen.
        if (callback != null) {
            callback.onError(2, result);
        }
        // The header is removed after both outcomes, so requests sent later through the shared
        // client go out without it.
        FileUploadHelper.asyncClient.removeHeader("Authorization");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        BigoLog.info("Async_http", "post success. code=" + statusCode + ",result=" + result);
        if (callback != null) {
            callback.onError(1, result);
        }
        FileUploadHelper.asyncClient.removeHeader("Authorization");
    }
}

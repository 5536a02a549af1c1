/*
 * Handles the reply to a byte upload: it forwards progress and the result to the UploadCallback,
 * and after a first-attempt DNS failure it restarts the same upload through doUploadBytes with the
 * two values resolveUrl returns.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.Pair;

import com.loopj.android.http.TextHttpResponseHandler;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

import org.apache.http.Header;

final class ByteUploadHandler extends TextHttpResponseHandler {
    /**
     * Used without a null check for progress and success, so it must not be null.
     */
    final UploadCallback callback;
    /**
     * Null on the first attempt; a DNS retry is made only while it is null.
     */
    final String backupUrl;
    final Context context;
    final String url;
    final byte[] data;
    final String key;

    ByteUploadHandler(UploadCallback callback, String backupUrl, Context context, String url, byte[] data, String key){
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
        // A progress report whose total is exactly 4096 is not forwarded; every other report is.
        if (totalSize != 4096) {
            callback.onStatus(bytesWritten, totalSize);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        BigoLog.info("Async_http", "post success. code=" + statusCode + ",result=" + result);
        callback.onError(1, result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result,
            Throwable e) {
        BigoLog.error("Async_http", "post failed:" + result, e);
        // Any other failure, or a DNS failure for which resolveUrl returns null, ends in
        // notifyError with code 2 and the response text.
        if(backupUrl == null && FileUploadHelper.isDnsError(e, context)){
            Pair<String, String> urlPair = FileUploadHelper.resolveUrl(url);
            if(urlPair != null) {
                FileUploadHelper.doUploadBytes(data, context, key, callback, urlPair.first, urlPair.second);
            } else {
                FileUploadHelper.notifyError(callback, 2, result);
            }
        } else{
            FileUploadHelper.notifyError(callback, 2, result);
        }
    }

}

/*
 * Runnable that passes a byte array, key and callback to FileUploadHelper.doUploadJpegBytes with
 * both trailing arguments null; ByteUploadRetryHandler repeats that call with resolved values
 * after a DNS failure.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.util.FileUploadHelper.UploadCallback;

final class ByteUploadTask implements Runnable {
    final byte[] data;
    final Context context;
    final String key;
    final UploadCallback callback;

    ByteUploadTask(byte[] data, Context context, String key, UploadCallback callback) {
        this.data = data;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUploadHelper.doUploadJpegBytes(data, context, key, callback, null, null);
    }
}

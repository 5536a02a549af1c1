/*
 * Runnable that uploads a byte array under a key by calling FileUploadHelper.doUploadBytes with
 * both trailing arguments null, the slots that ByteUploadHandler fills from resolveUrl on a DNS
 * retry.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.util.FileUploadHelper.UploadCallback;

final class ByteTask implements Runnable{
    final byte[] data;
    final Context context;
    final String key;
    final UploadCallback callback;

    ByteTask(byte[] data, Context context, String key, UploadCallback callback){
        this.data = data;
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUploadHelper.doUploadBytes(data, context, key, callback, null, null);
    }

}

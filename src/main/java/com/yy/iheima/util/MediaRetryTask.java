/*
 * Runnable that uploads bytes for a YYMediaMessage with its key through
 * FileUploadHelper.doUploadMediaWithMime, with both trailing arguments null; TextPostHandler
 * repeats that call with values from resolveUrl after a DNS failure.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

final class MediaRetryTask implements Runnable{
    final byte[] data;
    final Context context;
    final YYMediaMessage message;
    final String key;
    final UploadCallback callback;

    MediaRetryTask(byte[] data, Context context, YYMediaMessage message, String key, UploadCallback callback){
        this.data = data;
        this.context = context;
        this.message= message;
        this.key= key;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUploadHelper.doUploadMediaWithMime(data, context, message, key, callback, null, null);
    }

}

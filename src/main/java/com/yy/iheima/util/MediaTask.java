/*
 * Runnable that calls FileUploadHelper.doUploadMediaImage with its data, context, message and
 * callback and both trailing arguments null; MediaUploadHandler makes the same call with resolved
 * values after a DNS failure.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;

final class MediaTask implements Runnable{
    final byte[] data;
    final Context context;
    final YYMediaMessage message;
    final UploadCallback callback;

    MediaTask(byte[] data, Context context, YYMediaMessage message, UploadCallback callback){
        this.data = data;
        this.context = context;
        this.message= message;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileUploadHelper.doUploadMediaImage(data, context, message, callback, null, null);
    }

}

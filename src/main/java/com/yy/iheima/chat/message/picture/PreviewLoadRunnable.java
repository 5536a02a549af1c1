/*
 * Background step of the picture preview: either decodes a screen-sized bitmap for display or
 * prepares the file for sending, then messages the activity's handler.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Message;
import android.util.DisplayMetrics;

import com.yy.iheima.util.BitmapUtils;

class PreviewLoadRunnable implements Runnable {
    final PicturePreviewActivity activity;

    PreviewLoadRunnable(PicturePreviewActivity picturePreviewActivity) {
        this.activity = picturePreviewActivity;
    }

    @Override
    public void run() {
        Message message;
        // shouldCompress selects the decode pass and is cleared after it, so the next run takes
        // the send path.
        if (this.activity.shouldCompress) {
            DisplayMetrics dp = this.activity.getResources().getDisplayMetrics();
            // Decoded to fit the display's pixel size, for example 1080 by 1920.
            this.activity.bitmap = BitmapUtils.decodeScaledToFit(this.activity.filePath, dp.widthPixels, dp.heightPixels);
            message = new Message();
            message.what = 255;
            this.activity.handler.sendMessage(message);
            this.activity.shouldCompress = false;
            return;
        }
        // When the original is not requested, filePath is replaced with the result of
        // onInviteRejected before the send message goes out.
        if (!this.activity.isOriginal) {
            this.activity.filePath = this.activity.onInviteRejected();
        }
        message = new Message();
        message.what = 15;
        this.activity.handler.sendMessage(message);
    }
}

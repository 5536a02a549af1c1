/*
 * Main-thread handler for the preview activity, receiving the two messages PreviewLoadRunnable
 * sends after its background work.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {
    final PicturePreviewActivity activity;

    PreviewHandler(PicturePreviewActivity picturePreviewActivity) {
        this.activity = picturePreviewActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 15: the picture is ready to send; returns the original intent data, the file path and
        // action 1 as RESULT_OK, then closes.
        if (msg.what == 15) {
            this.activity.progressBar.setVisibility(8);
            Intent intent = new Intent();
            intent.setData(this.activity.getIntent().getData());
            intent.putExtra("path", this.activity.filePath);
            intent.putExtra("action", 1);
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else if (msg.what == 255) {
            this.activity.progressBar.setVisibility(8);
            this.activity.showPreview(this.activity.filePath);
        }
    }
}

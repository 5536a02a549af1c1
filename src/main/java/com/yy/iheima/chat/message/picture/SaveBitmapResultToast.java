/*
 * Shows the result of SaveBitmapTask on the handler's thread: a success toast naming the saved
 * path, or a failure toast when the copy returned null.
 */
package com.yy.iheima.chat.message.picture;

import android.widget.Toast;

import sg.bigo.R;

class SaveBitmapResultToast implements Runnable {
    final String savedPath;
    final SaveBitmapTask task;

    SaveBitmapResultToast(SaveBitmapTask saveBitmapTask, String savedPath) {
        this.task = saveBitmapTask;
        this.savedPath = savedPath;
    }

    @Override
    public void run() {
        if (this.savedPath != null) {
            // The path fills the placeholder in save_picture_succ_tip; 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.task.context, this.task.context.getString(R.string.save_picture_succ_tip, new Object[]{this.savedPath}), 0).show();
        } else {
            Toast.makeText(this.task.context, R.string.save_picture_fail_tip, 0).show();
        }
    }
}

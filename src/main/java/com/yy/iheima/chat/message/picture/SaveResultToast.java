/*
 * Reports SaveImagesTask's result: a failure toast when no directory was recorded, otherwise a
 * success toast naming the directory, then hides the grid fragment's progress bar.
 */
package com.yy.iheima.chat.message.picture;

import android.text.TextUtils;
import android.widget.Toast;

import sg.bigo.R;

class SaveResultToast implements Runnable {
    final SaveImagesTask task;
    final String savedDir;

    SaveResultToast(SaveImagesTask task, String savedDir) {
        this.task = task;
        this.savedDir = savedDir;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(this.savedDir)) {
            Toast.makeText(this.task.parentCallback.context, R.string.save_picture_fail_tip, 0).show();
        } else {
            Toast.makeText(this.task.parentCallback.context, this.task.parentCallback.context.getString(R.string.save_picture_succ_tip, new Object[]{this.savedDir}), 0).show();
        }
        // The bar is hidden on both outcomes; 8 is View.GONE.
        if (this.task.parentCallback.fragment.progressBar != null) {
            this.task.parentCallback.fragment.progressBar.setVisibility(8);
        }
    }
}

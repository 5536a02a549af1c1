/*
 * Runs on the UI thread after a save and shows a toast: the success text includes the saved path,
 * and a null path shows the failure text.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;
import android.widget.Toast;

import sg.bigo.R;

/** 保存图片结果显示（运行在主线程） */
class ShowSaveResultTask implements Runnable {
    final SavePictureTask task;
    final String savedPath;

    ShowSaveResultTask(SavePictureTask task, String path) {
        this.task = task;
        this.savedPath = path;
    }

    @Override
    public void run() {
        if (savedPath != null) {
            Toast.makeText(task.appContext, task.appContext.getString(R.string.save_picture_succ_tip, savedPath),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(task.appContext, R.string.save_picture_fail_tip, Toast.LENGTH_SHORT).show();
        }
        // The progress bar is hidden in both outcomes.
        task.progressBar.setVisibility(View.GONE);
    }
}

/*
 * Asks BitmapUtils to copy the target file into the album under a name of "img_" plus a file
 * timestamp. It then posts ShowSaveResultTask to the UI thread with the returned path, and that
 * task reports a null path as a failed save.
 */
package com.yy.iheima.chat.message.picture;

import android.app.Activity;
import android.widget.ProgressBar;

import android.content.Context;

import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.TimeFormatUtil;

import java.io.File;

/** 保存图片任务 */
class SavePictureTask implements Runnable {
    final Activity activity;
    final ProgressBar progressBar;
    final Context appContext;
    final File targetFile;

    SavePictureTask(Activity activity, Context appContext, File file, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.appContext = appContext;
        this.targetFile = file;
    }

    @Override
    public void run() {
        String path = BitmapUtils.copyFileToAlbum(appContext, targetFile.getAbsolutePath(), "img_" + TimeFormatUtil.getFileTimestamp());
        activity.runOnUiThread(new ShowSaveResultTask(this, path));
    }
}

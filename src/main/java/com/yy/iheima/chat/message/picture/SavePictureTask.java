package com.yy.iheima.chat.message.picture;

import android.content.Context;

import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.TimeFormatUtil;

import java.io.File;

/** 保存图片任务 */
class SavePictureTask implements Runnable {
    final PictureViewerActivityV2 activity;
    final Context appContext;
    final File targetFile;

    /**
     * Runs off the UI thread. It copies the file into the picture folder under a timestamped name.
     */
    SavePictureTask(PictureViewerActivityV2 activity, Context appContext, File file) {
        this.activity = activity;
        this.appContext = appContext;
        this.targetFile = file;
    }

    @Override
    public void run() {
        String path = BitmapUtils.copyFileToAlbum(appContext, targetFile.getAbsolutePath(), "img_" + TimeFormatUtil.getFileTimestamp());
        // Toast and view changes must happen on the main thread, so the result is posted back
        // there.
        activity.runOnUiThread(new ShowSaveResultTask(this, path));
    }
}

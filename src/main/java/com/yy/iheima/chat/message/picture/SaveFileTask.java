/*
 * Copies the viewer's file into the album under an img_ plus timestamp name and posts the
 * resulting path, null on failure, to the handler so the toast shows there.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.os.Handler;

import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.TimeFormatUtil;

import java.io.File;

class SaveFileTask implements Runnable {
    final Context context;
    final AlbumViewerFragment fragment;
    final File file;
    final Handler handler;

    SaveFileTask(AlbumViewerFragment fragment, Context context, File file, Handler handler) {
        this.fragment = fragment;
        this.context = context;
        this.file = file;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The copy runs on whatever thread runs this task; only the toast goes through the
        // handler.
        this.handler.post(new SaveFileResultToast(this, BitmapUtils.copyFileToAlbum(this.context, this.file.getAbsolutePath(), "img_" + TimeFormatUtil.getFileTimestamp())));
    }
}

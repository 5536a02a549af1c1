/*
 * Copies each downloaded image into the album and reports the folder of the first successful copy
 * through a SaveResultToast posted to the main looper.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.TimeFormatUtil;

import java.io.File;
import java.util.List;

class SaveImagesTask implements Runnable {
    final AlbumSaveCallback parentCallback;
    final List paths;

    SaveImagesTask(AlbumSaveCallback parentCallback, List paths) {
        this.parentCallback = parentCallback;
        this.paths = paths;
    }

    @Override
    public void run() {
        String dirPath = null;
        for (int i = 0; i < this.paths.size(); i++) {
            String path = (String) this.paths.get(i);
            // The index suffix keeps names distinct when several copies share one timestamp, such
            // as img_T_0 and img_T_1.
            String savePath = BitmapUtils.copyFileToAlbum(this.parentCallback.context, path, new StringBuilder("img_").append(TimeFormatUtil.getFileTimestamp()).append("_").append(i).toString());
            Log.d("save", "savePath = " + savePath);
            // Only the first non-empty save path sets dirPath; later successes leave it, so
            // dirPath stays null only if every copy failed.
            if (!(TextUtils.isEmpty(savePath) || !TextUtils.isEmpty(dirPath))) {
                dirPath = new File(savePath).getParent();
            }
        }
        // The toast, and the progress bar hide it performs, are skipped if the fragment has no
        // progress bar or is detached or being removed.
        if (!(this.parentCallback.fragment.progressBar == null || this.parentCallback.fragment.isDetached() || this.parentCallback.fragment.isRemoving())) {
            new Handler(Looper.getMainLooper()).post(new SaveResultToast(this, dirPath));
        }
    }
}

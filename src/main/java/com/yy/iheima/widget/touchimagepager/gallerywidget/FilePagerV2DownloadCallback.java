/*
 * Completes one download started by FilePagerAdapterV2. On success the cached file is shown in its
 * page view through the adapter, which also marks it as shown; otherwise a short failure toast
 * appears.
 */
package com.yy.iheima.widget.touchimagepager.gallerywidget;

import android.util.Log;
import android.widget.Toast;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

import java.io.File;

import sg.bigo.R;

class FilePagerV2DownloadCallback implements FileUploadHelper.UploadCallback {
    final FilePagerAdapterV2 adapter;

    final FileTouchImageView view;

    final File file;

    /**
     * The source the download came from, used only in the failure log.
     */
    final String path;

    FilePagerV2DownloadCallback(FilePagerAdapterV2 adapter, FileTouchImageView view, File file,
            String path) {
        this.adapter = adapter;
        this.view = view;
        this.file = file;
        this.path = path;
    }

    @Override
    public void onStatus(int status, int value) {
    }

    @Override
    public void onError(int resultCode, String statusCode) {
        // Only result code 1 counts as success.
        if (resultCode == 1) {
            BigoLog.info("PictureViewerActivity", "download success...");
            adapter.showImage(view, file.getAbsolutePath());
        } else {
            Log.e("PictureViewerActivity", "download failed:" + path
                    + ",statusCode:" + statusCode);
            Toast.makeText(adapter.context3,
                    R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    }

}

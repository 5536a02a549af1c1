/*
 * Receives the outcome of one full-image download started by FilePagerAdapter. On success it shows
 * the downloaded file in the page view the download was started for; on failure it shows a short
 * toast.
 */
package com.yy.iheima.widget.touchimagepager.gallerywidget;

import android.util.Log;
import android.widget.Toast;

import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

import java.io.File;

import sg.bigo.R;

class FilePagerDownloadCallback implements FileUploadHelper.UploadCallback {
    final YYPictureMessage message;

    final FilePagerAdapter adapter;

    final FileTouchImageView view;

    final File file;

    final int position;

    /**
     * Holds the download URL, not a file path; it appears only in the failure log.
     */
    final String path;

    FilePagerDownloadCallback(FilePagerAdapter adapter, YYPictureMessage message,
            FileTouchImageView view, File file, int position, String path) {
        this.adapter = adapter;
        this.message = message;
        this.view = view;
        this.file = file;
        this.position = position;
        this.path = path;
    }

    @Override
    public void onStatus(int status, int value) {
    }

    @Override
    public void onError(int resultCode, String statusCode) {
        // Result code 1 counts as success. Any other code is a failure, and its status code is
        // only logged.
        if (resultCode == 1) {
            BigoLog.info("PictureViewerActivity", "图片网络下载成功..." + message.path);
            adapter.showImage(view, file.getAbsolutePath(), position);
        } else {
            Log.e("mark", "download failed:" + path + ",statusCode:" + statusCode);
            Toast.makeText(adapter.context2,
                    R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    }

}

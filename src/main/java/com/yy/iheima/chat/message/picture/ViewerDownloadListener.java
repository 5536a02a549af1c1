/*
 * Completes one viewer page's download: shows the file in its touch image view, or a failure
 * toast.
 */
package com.yy.iheima.chat.message.picture;

import android.widget.Toast;

import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

import java.io.File;

import sg.bigo.R;

class ViewerDownloadListener implements FileUploadHelper.UploadCallback {
    final AlbumViewerFragment.ViewerAdapter adapter;
    final FileTouchImageView imageView;
    final File file;

    ViewerDownloadListener(AlbumViewerFragment.ViewerAdapter viewerAdapter, FileTouchImageView fileTouchImageView, File file) {
        this.adapter = viewerAdapter;
        this.imageView = fileTouchImageView;
        this.file = file;
    }

    @Override
    public void onStatus(int sentBytes, int totalBytes) {
    }

    @Override
    public void onError(int errorType, String errorMsg) {
        // errorType 1 is handled as success; the image is then shown from the file given at
        // construction.
        if (errorType == 1) {
            this.adapter.showImage(this.imageView, this.file.getAbsolutePath());
        } else {
            // 0 is Toast.LENGTH_SHORT; the page keeps no image from this download.
            Toast.makeText(this.adapter.context, R.string.download_failed, 0).show();
        }
    }
}

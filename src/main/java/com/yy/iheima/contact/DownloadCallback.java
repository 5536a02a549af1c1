/*
 * Receives the outcome of the big-avatar download: hides the progress bar, then either marks
 * success and decodes the saved file or shows a failure toast.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.widget.Toast;

import com.yy.iheima.util.FileUploadHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

class DownloadCallback implements FileUploadHelper.UploadCallback {

    final ShowBigAvatarActivity activity;
    final AtomicBoolean         success;

    DownloadCallback(ShowBigAvatarActivity activity2, AtomicBoolean success2) {
        this.activity = activity2;
        this.success = success2;
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onStatus(int totalSize, int uploadedSize) {
    }

    @Override
    public void onError(int errCode, String errMsg) {
        this.activity.progressBar.setVisibility(View.GONE);
        // Only code 1 reaches the decode path, which sets the shared AtomicBoolean and decodes the
        // file at avatarFile's path. Any other code shows the short download-failed toast.
        if (errCode == 1) {
            this.success.set(true);
            this.activity.decodeAvatarFile(this.activity.avatarFile.getAbsolutePath());
            return;
        }
        Toast.makeText(this.activity, R.string.download_failed, 0).show();
    }
}

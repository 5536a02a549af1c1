/*
 * Receives progress and result events for one avatar upload and shares a cancel flag and a timeout
 * task with AvatarUploadTimeoutRunnable. Each progress event removes the pending timeout and,
 * unless the upload is complete, re-arms it for 10000 ms, so the upload fails only after that long
 * without progress. Once the timeout fires it sets the shared flag, and both callbacks then ignore
 * late events. Status 1 carries two URLs that become the new avatar, and statuses 2 and 3 report
 * failure.
 */
package com.yy.iheima.login;

import android.util.Log;
import android.util.Pair;

import com.yy.iheima.util.FileUploadHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

class AvatarUploadCallback implements FileUploadHelper.UploadCallback {
    final SignupProfileActivity activity;
    final Runnable uploadTimeoutRunnable;
    final AtomicBoolean isCancelled;
    final String filePath;

    AvatarUploadCallback(SignupProfileActivity activity, Runnable uploadTimeoutRunnable, AtomicBoolean isCancelled, String filePath) {
        this.activity = activity;
        this.uploadTimeoutRunnable = uploadTimeoutRunnable;
        this.isCancelled = isCancelled;
        this.filePath = filePath;
    }

    @Override
    public void onStatus(int alreadyDone, int total) {
        // The timeout is removed before the flag is checked, so a stale timeout cannot fire after
        // this event.
        activity.mHandler.removeCallbacks(uploadTimeoutRunnable);
        if (!isCancelled.get()) {
            activity.showProgressDialogWithMax(R.string.uploading_avatar, total, alreadyDone);
            // Example: 40 of 100 re-arms the timeout; 100 of 100 leaves none pending.
            if (alreadyDone != total) {
                activity.mHandler.postDelayed(uploadTimeoutRunnable, 10000);
            }
        }
    }

    @Override
    public void onError(int statusCode, String msg) {
        Log.e("mark", "upload headicon res:" + statusCode + ", result:" + msg);
        activity.mHandler.removeCallbacks(uploadTimeoutRunnable);
        if (!isCancelled.get()) {
            Pair<String, String> urlPair;
            switch (statusCode) {
                case 1:
                    urlPair = FileUploadHelper.parseUrlPair(msg);
                    // msg holds the server reply. A null pair or either half being null counts as
                    // a failed upload.
                    if (urlPair == null || urlPair.first == null || urlPair.second == null) {
                        activity.onAvatarUploadFailed(filePath);
                        return;
                    }
                    activity.avatarUrl = (String) urlPair.second;
                    activity.avatarView.setVisibility(0);
                    activity.avatarFrame.setBackgroundColor(0);
                    activity.avatarView.setImageUrl(activity.avatarUrl);
                    activity.dismissProgressDialog();
                    activity.avatarBigUrl = (String) urlPair.first;
                    // The local file is deleted only after success, so a failure keeps it for a
                    // retry with the same path.
                    activity.avatarFile.delete();
                    return;
                case 2:
                case 3:
                    break;
                // Any other status returns without reporting failure and leaves the progress
                // dialog as it is.
                default:
                    return;
            }
            activity.onAvatarUploadFailed(filePath);
        }
    }
}

/*
 * Reacts to progress and error reports from an avatar upload for the profile settings screen,
 * keeping a watchdog task armed on the activity's handler between reports. Each report first
 * removes the pending timeout task, so only the latest report can re-arm it. Once the shared
 * cancelled flag is true, reports do nothing beyond that removal. Error types 2 and 3 retry the
 * upload with the stored path. Type 1 carries a result that is parsed as a URL pair and applied to
 * the contact info.
 */
package com.yy.iheima.settings;

import android.util.Pair;

import com.yy.iheima.util.FileUploadHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

class AvatarUploadCallback implements FileUploadHelper.UploadCallback {

    final ProfileSettingActivity activity;
    final Runnable timeoutTask;
    /**
     * Shared with whoever set up this upload; once true, this callback stops retrying, updating or
     * re-arming the timeout.
     */
    final AtomicBoolean cancelled;
    final String value;

    AvatarUploadCallback(ProfileSettingActivity settingActivity, Runnable task, AtomicBoolean ab,
            String pathOfNewAvatar) {
        activity = settingActivity;
        timeoutTask = task;
        cancelled = ab;
        value = pathOfNewAvatar;
    }

    @Override
    public void onError(int errType, String result) {
        activity.mHandler.removeCallbacks(timeoutTask);
        if (!cancelled.get()) {
            switch (errType) {
                case 2:
                case 3:
                    activity.retryUpload(value);
                    break;
                case 1:
                    Pair<String, String> urls = FileUploadHelper.parseUrlPair(result);
                    // A missing pair or a null element triggers a retry, so a half-filled URL pair
                    // is never written into contactInfo.
                    if (urls == null || urls.first == null || urls.second == null) {
                        activity.retryUpload(value);
                    } else {
                        // The second element becomes the normal icon URL and the first becomes the
                        // big one; updateHeadIcon is then sent the normal URL.
                        activity.contactInfo.headIconUrl = urls.second;
                        activity.contactInfo.headIconUrlBig = urls.first;
                        activity.updateHeadIcon(activity.contactInfo.headIconUrl);
                    }
                    break;
            }
        }
    }

    @Override
    public void onStatus(int status, int maxStep) {
        activity.mHandler.removeCallbacks(timeoutTask);
        if (!cancelled.get()) {
            activity.showProgressDialogWithMax(R.string.uploading_avatar, maxStep, status);
            // The 10-second watchdog is re-armed only while steps remain. For example, status 2 of
            // maxStep 3 posts it, but 3 of 3 does not.
            if (status != maxStep) {
                activity.mHandler.postDelayed(timeoutTask, 10000);
            }
        }
    }
}

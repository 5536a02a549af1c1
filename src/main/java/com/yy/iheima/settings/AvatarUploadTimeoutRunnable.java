/*
 * Guards the avatar upload's timeout with a compare-and-set on the shared cancelled flag. Only the
 * first party to flip the flag from false to true gets to act, so this runnable calls retryUpload
 * at most once for a given flag.
 */
package com.yy.iheima.settings;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ends an avatar upload that reported nothing in time: it marks the upload's callback as cancelled,
 * so a late result is dropped, and retries the upload or offers a manual retry.
 */
class AvatarUploadTimeoutRunnable implements Runnable {
    final ProfileSettingActivity activity;
    final AtomicBoolean cancelled;
    final String path;

    AvatarUploadTimeoutRunnable(ProfileSettingActivity activity, AtomicBoolean cancelled, String path) {
        this.activity = activity;
        this.cancelled = cancelled;
        this.path = path;
    }

    @Override
    public void run() {
        // If the flag was already true, this run does nothing. A finished screen is not retried
        // even when this run wins the flag, and the flag still stays set.
        if (cancelled.compareAndSet(false, true) && !activity.isFinished()) {
            activity.retryUpload(path);
        }
    }
}

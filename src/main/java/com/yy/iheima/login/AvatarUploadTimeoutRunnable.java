/*
 * Runs when an avatar upload makes no progress in time: it sets the cancel flag shared with
 * AvatarUploadCallback, so later events from that upload are ignored, and reports the file path as
 * failed.
 */
package com.yy.iheima.login;

import java.util.concurrent.atomic.AtomicBoolean;

class AvatarUploadTimeoutRunnable implements Runnable {
    final SignupProfileActivity activity;
    final AtomicBoolean isCancelled;
    final String filePath;

    AvatarUploadTimeoutRunnable(SignupProfileActivity activity, AtomicBoolean isCancelled, String filePath) {
        this.activity = activity;
        this.isCancelled = isCancelled;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        isCancelled.set(true);
        activity.onAvatarUploadFailed(filePath);
    }
}

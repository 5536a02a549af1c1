/*
 * Timeout action for an avatar upload. It sets the shared flag to true and then asks the activity
 * to retry the upload with the stored path.
 */
package com.yy.iheima.settings;

import java.util.concurrent.atomic.AtomicBoolean;

class DelayedFlagRunnable implements Runnable {

    final ProfileSettingActivity activity;
    final AtomicBoolean flag;
    final String value;

    DelayedFlagRunnable(ProfileSettingActivity settingActivity, AtomicBoolean ab, String lvalue) {
        activity = settingActivity;
        flag = ab;
        value = lvalue;
    }

    @Override
    public void run() {
        // The flag is set before the retry, so any callback sharing it has already stopped acting
        // before the new attempt starts.
        flag.set(true);
        activity.retryUpload(value);
    }
}

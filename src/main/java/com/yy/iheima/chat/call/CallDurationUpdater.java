/*
 * Writes a call duration, given in seconds, into the activity's state text view as zero-padded
 * hours, minutes and seconds. Nothing happens when that view is null.
 */
package com.yy.iheima.chat.call;

import android.annotation.SuppressLint;

/**
 * Update current call duration text
 *
 * <p>convert called duration (in seconds) to formatted call time HH:mm:ss
 */
class CallDurationUpdater implements Runnable {

    final P2pCallActivity activity;
    final int durationSeconds;

    CallDurationUpdater(P2pCallActivity activity, int durationSeconds) {
        this.activity = activity;
        this.durationSeconds = durationSeconds;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        if (activity.mVideoMainStates != null) {
            // For 3725 seconds: hours is 1, minutes is (3725 - 3600) / 60 = 2, and seconds is 3725
            // % 60 = 5, giving 01:02:05. Hours above 99 print with more digits.
            int hours = durationSeconds / 3600;
            int minutes = (durationSeconds - hours * 3600) / 60;
            int seconds = durationSeconds % 60;
            String formatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            activity.mVideoMainStates.setText(formatted);
        }
    }
}

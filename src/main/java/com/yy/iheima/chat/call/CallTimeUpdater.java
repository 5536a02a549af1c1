/*
 * Formats a seconds count as hh:mm:ss and writes it to the activity's two status views. Nothing is
 * written while mVoiceMainStates is null; mDialpadStates is assumed present whenever it is set.
 */
package com.yy.iheima.chat.call;

import android.annotation.SuppressLint;

/**
 * Updates the call time counter
 */
class CallTimeUpdater implements Runnable {

    final P2pCallActivity activity;
    final int seconds;

    CallTimeUpdater(P2pCallActivity activity, int seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        if (activity.mVoiceMainStates == null) {
            return;
        }

        // For example 3725 seconds gives 1 hour, 125 left, 2 minutes and 5 seconds, shown as
        // "01:02:05".
        int hours = seconds / 3600;
        int leftSeconds = seconds - hours * 3600;
        int minutes = leftSeconds / 60;
        leftSeconds = leftSeconds % 60;
        String timeString = String.format(
                "%02d:%02d:%02d", hours, minutes, leftSeconds
        );
        activity.mVoiceMainStates.setText(timeString);
        activity.mDialpadStates.setText(timeString);
    }
}

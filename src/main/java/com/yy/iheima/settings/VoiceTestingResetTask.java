/*
 * Marks the voice test as no longer running and shows the start button again.
 */
package com.yy.iheima.settings;

class VoiceTestingResetTask implements Runnable {

    final VoiceTestingActivity activity;

    VoiceTestingResetTask(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.testRunning = false;
        activity.showStartButton();
    }
}

/*
 * Opens the radar only when either the one-to-one or the group voice-mode tip is visible
 * (visibility 0).
 */
package com.yy.iheima.chat;

class ToolbarVisibilityTask implements Runnable {
    final TimelineActivity activity;

    ToolbarVisibilityTask(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void run() {
        if (this.activity.p2pVoiceModeTip.getVisibility() == 0 || this.activity.groupVoiceModeTip.getVisibility() == 0) {
            this.activity.openRadar();
        }
    }
}

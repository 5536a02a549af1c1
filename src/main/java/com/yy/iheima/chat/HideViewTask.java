/*
 * Hides the right multi-layout by setting it to GONE (visibility 8).
 */
package com.yy.iheima.chat;

class HideViewTask implements Runnable {
    final TimelineActivity activity;

    HideViewTask(TimelineActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        activity.rightMultiLayout.setVisibility(8);
    }
}

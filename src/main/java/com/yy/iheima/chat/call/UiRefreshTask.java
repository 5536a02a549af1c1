/*
 * Asks the call screen's quality indicator to update itself once each time it runs.
 */
package com.yy.iheima.chat.call;

class UiRefreshTask implements Runnable {

    final P2pCallActivity activity;

    UiRefreshTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mQualityIndicator.updateQuality();
    }
}

/*
 * Runnable that asks the manager's link manager to select the fastest lbs link each time it runs.
 */
package com.yy.sdk.lbs;

/**
 * Connects the lbs link unless it is up; the queued requests run when it connects.
 */
class EnsureConnectTask implements Runnable {
    final LbsManager manager;

    EnsureConnectTask(LbsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.mLinkManager.selectFastestLink();
    }
}

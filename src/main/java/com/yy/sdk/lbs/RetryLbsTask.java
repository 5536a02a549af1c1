package com.yy.sdk.lbs;

/**
 * Runnable that makes its LbsLinkManager report a failed connect result.
 */
class RetryLbsTask implements Runnable {
    final LbsLinkManager manager;

    RetryLbsTask(LbsLinkManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.reportConnectResult(false);
    }
}

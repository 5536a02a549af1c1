/*
 * Runnable that closes the lbs links by calling manager.disconnect whenever it runs.
 */
package com.yy.sdk.lbs;

/**
 * No lbs request for a while: the lbs links are closed.
 */
class DisconnectTimeoutTask implements Runnable {
    final LbsManager manager;

    DisconnectTimeoutTask(LbsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.disconnect();
    }
}

package com.yy.sdk.lbs;

/**
 * Runnable that reports a WtAddrResolveThread resolution failure, with its seq, to its callback.
 */
class NotifyAddressesTask implements Runnable {
    final WtAddrResolveThread thread;

    NotifyAddressesTask(WtAddrResolveThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.callback.onAddrResolveFailed(this.thread.seq);
    }
}

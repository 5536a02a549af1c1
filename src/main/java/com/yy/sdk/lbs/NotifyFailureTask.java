package com.yy.sdk.lbs;

/**
 * Runnable that reports a failed HkAddressResolveThread lookup, with its seq, to its listener.
 */
class NotifyFailureTask implements Runnable {
    final HkAddressResolveThread thread;

    NotifyFailureTask(HkAddressResolveThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.listener.onAddrResolveFailed(this.thread.seq);
    }
}

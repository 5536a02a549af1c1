/*
 * Runnable that calls disconnect and then connect(null) on its manager, in that order, each time
 * it runs.
 */
package com.yy.sdk.linkd;

/**
 * Drops the current linkd connection and connects again with the stored cookie.
 */
class ReconnectTask implements Runnable {
    final LinkdManager manager;

    ReconnectTask(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.disconnect();
        manager.connect(null);
    }
}

package com.yy.sdk.lbs;

/**
 * The network changed: links of the old network are dropped, and a new link is made at once if
 * requests are waiting for one.
 */
class NetworkChangedTask implements Runnable {
    final LbsManager manager;

    NetworkChangedTask(LbsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.mLinkManager.closeAllLinks();
        boolean waiting;
        synchronized (manager.mPendingTasks) {
            waiting = !manager.mPendingTasks.isEmpty();
        }
        if (waiting) {
            manager.mLinkManager.selectFastestLink();
        }
    }
}

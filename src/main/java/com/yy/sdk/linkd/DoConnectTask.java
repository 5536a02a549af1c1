package com.yy.sdk.linkd;

/**
 * Runs LinkdManager.doConnect on the manager's handler.
 */
class DoConnectTask implements Runnable {
    final LinkdManager manager;

    DoConnectTask(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.doConnect();
    }
}

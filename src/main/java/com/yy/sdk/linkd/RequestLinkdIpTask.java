/*
 * Runnable holding only the manager, so the call can be posted or delayed through a Handler.
 */
package com.yy.sdk.linkd;

/**
 * Runs LinkdManager.requestLinkdIp on the manager's handler.
 */
class RequestLinkdIpTask implements Runnable {
    final LinkdManager manager;

    RequestLinkdIpTask(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.requestLinkdIp();
    }
}

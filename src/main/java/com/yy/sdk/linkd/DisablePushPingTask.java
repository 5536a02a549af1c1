package com.yy.sdk.linkd;

/**
 * Switches the linkd keep-alive to the normal pings used while the app is in front.
 */
class DisablePushPingTask implements Runnable {
    final LinkdManager manager;

    DisablePushPingTask(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.pushPingEnabled = false;
        LinkdConnection connection = manager.connected;
        if (connection != null) {
            connection.startNormalPing();
        }
    }
}

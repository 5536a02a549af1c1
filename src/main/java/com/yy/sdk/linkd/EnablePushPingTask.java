package com.yy.sdk.linkd;

/**
 * Switches the linkd keep-alive to the slow pings used while only pushes are awaited.
 */
class EnablePushPingTask implements Runnable {
    final LinkdManager manager;

    EnablePushPingTask(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.pushPingEnabled = true;
        LinkdConnection connection = manager.connected;
        if (connection != null) {
            connection.startPushPing();
        }
    }
}

package com.yy.sdk.linkd;

import com.yy.sdk.protocol.LinkdHandler;

import java.nio.ByteBuffer;

/**
 * The server checks that a connection kept for pushes is alive (uri 12055): it is answered with a
 * ping at once while push pings are on.
 */
class PushPingHandler implements LinkdHandler {
    final LinkdManager manager;

    PushPingHandler(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        LinkdConnection connection = manager.connected;
        if (manager.pushPingEnabled && connection != null) {
            connection.sendPing();
        }
    }
}

/*
 * Refreshes the last-answer time of whichever connection is current, and does nothing when there
 * is none.
 */
package com.yy.sdk.linkd;

import com.yy.sdk.protocol.LinkdHandler;

import java.nio.ByteBuffer;

/**
 * The server's answer to a keep-alive ping (ShortMapNotify, uri 12055): the current connection is
 * alive.
 */
class PushPingHandler implements LinkdHandler {
    final LinkdManager manager;

    PushPingHandler(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        // Read once into a local so a change of connected cannot null it between the check and the
        // call.
        LinkdConnection connection = manager.connected;
        if (connection != null) {
            connection.onPingAnswered();
        }
    }
}

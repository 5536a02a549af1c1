/*
 * Runnable that sends one packet on the connection current when it runs, not when it was built;
 * with none current the packet is dropped, and the send result is ignored.
 */
package com.yy.sdk.linkd;

import java.nio.ByteBuffer;

/**
 * Sends one packet on the connection that is current when the task runs.
 */
class SendTask implements Runnable {
    final LinkdManager manager;
    final ByteBuffer packet;

    SendTask(LinkdManager manager, ByteBuffer packet) {
        this.manager = manager;
        this.packet = packet;
    }

    @Override
    public void run() {
        LinkdConnection connection = manager.connected;
        if (connection != null) {
            connection.send(packet);
        }
    }
}

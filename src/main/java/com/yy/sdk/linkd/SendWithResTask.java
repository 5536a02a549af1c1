/*
 * Runnable that passes a packet and the uri of its expected response to the manager's heartbeat,
 * which does the actual sending when the task runs.
 */
package com.yy.sdk.linkd;

import java.nio.ByteBuffer;

/**
 * Sends a request that is sent again until its response uri arrives.
 */
class SendWithResTask implements Runnable {
    final LinkdManager manager;
    final ByteBuffer packet;
    final int resUri;

    SendWithResTask(LinkdManager manager, ByteBuffer packet, int resUri) {
        this.manager = manager;
        this.packet = packet;
        this.resUri = resUri;
    }

    @Override
    public void run() {
        manager.heartbeat.send(packet, resUri);
    }
}

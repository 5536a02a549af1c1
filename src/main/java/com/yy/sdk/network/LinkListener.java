/*
 * ConnectionLink calls these methods from its reader thread, and onError is not sent when close()
 * came first.
 */
package com.yy.sdk.network;

import java.nio.ByteBuffer;

/**
 * Events of one ConnectionLink, called on the link's own thread: the connect finished, the link
 * failed or was closed by the peer, or a whole packet arrived.
 */
public interface LinkListener {
    void onConnected();

    void onError();

    void onData(ByteBuffer packet);
}

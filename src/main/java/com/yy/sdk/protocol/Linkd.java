/*
 * Declares the transport that packets go through. Handlers are keyed by uri; send with a resUri
 * retries until the answer arrives, while the plain send is one-shot.
 */
package com.yy.sdk.protocol;

import java.nio.ByteBuffer;

/**
 * A connection to a server that carries packets built by ProtoPacker.pack and hands the packets
 * it receives to the handlers registered for their uri.
 */
public interface Linkd {
    boolean isConnected();

    /** Sends once; false when nothing is connected. */
    boolean send(ByteBuffer packet);

    /** Sends and, like ProtocolSender, sends again until a packet of resUri arrives. */
    void send(ByteBuffer packet, int resUri);

    /**
     * One handler per uri is not enforced here; unregisterHandler names both the uri and the
     * handler, so callers remove the same pair they added.
     */
    void registerHandler(int uri, LinkdHandler handler);

    void unregisterHandler(int uri, LinkdHandler handler);
}

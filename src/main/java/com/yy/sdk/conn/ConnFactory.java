/*
 * Builds a ConnectionLink for a linkd address, an optional proxy and a listener, giving each link
 * a fresh PacketCodec so no two links share codec state. Listener is the single-method sink that
 * receives each packet's uri and payload buffer, together with a flag for its source.
 */
package com.yy.sdk.conn;

import com.yy.sdk.network.ConnectionLink;
import com.yy.sdk.network.LinkListener;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.protocol.PacketCodec;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Makes the TCP links of the linkd connections, each with its own packet codec.
 */
public class ConnFactory {

    /**
     * Receives the packets that arrive on the connections a factory made.
     */
    public interface Listener {
        void onData(int uri, ByteBuffer data, boolean isFromService);
    }

    public ConnectionLink create(InetSocketAddress addr, ProxyInfo proxy, LinkListener listener) {
        return ConnectionLink.create(addr, proxy, listener, new PacketCodec());
    }
}

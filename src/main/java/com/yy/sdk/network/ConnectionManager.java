package com.yy.sdk.network;

import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;

/**
 * The message readers' view of the linkd connection: the packets of a uri go to the handler
 * registered for it.
 */
public class ConnectionManager {
    private final Linkd linkd;

    public ConnectionManager(Linkd linkd) {
        this.linkd = linkd;
    }

    public void registerHandler(int uri, LinkdHandler handler) {
        linkd.registerHandler(uri, handler);
    }

    public void unregisterHandler(int uri, LinkdHandler handler) {
        linkd.unregisterHandler(uri, handler);
    }
}

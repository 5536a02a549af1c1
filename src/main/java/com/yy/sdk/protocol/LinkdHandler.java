package com.yy.sdk.protocol;

import java.nio.ByteBuffer;

/**
 * Receives the packets of the uris it is registered for on a Linkd.
 */
public interface LinkdHandler {
    /**
     * data holds one packet of the given uri. When hasHeader is true it still starts with the
     * 10-byte header (ProtoPacker.skipHeader moves past it), else it starts at the body.
     */
    void onData(int uri, ByteBuffer data, boolean hasHeader);
}

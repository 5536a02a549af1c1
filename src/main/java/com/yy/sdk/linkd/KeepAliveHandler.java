/*
 * Handles the server's result packets for the two push token uris: it skips the header when
 * present, reads a leading int result and, only when that result is 200, records on PushMsgManager
 * that the token was uploaded or cleared.
 */
package com.yy.sdk.linkd;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.push.PushMsgManager;

import java.nio.ByteBuffer;

/**
 * Reads the server's answers to the push token requests (upload 134685, withdraw 138525): a
 * result code of 200 marks the token as uploaded or withdrawn, so it is not sent again.
 */
class KeepAliveHandler implements LinkdHandler {
    static final int URI_UPDATE_TOKEN_RES = 134685;
    static final int URI_INVALID_TOKEN_RES = 138525;
    final LinkdManager manager;

    KeepAliveHandler(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        if (hasHeader) {
            ProtoPacker.skipHeader(data);
        }
        // A body shorter than four bytes counts as result 0, so it is ignored like any other
        // answer that is not 200.
        int resCode = data.remaining() >= 4 ? data.getInt() : 0;
        if (resCode != 200) {
            return;
        }
        if (uri == URI_UPDATE_TOKEN_RES) {
            PushMsgManager.getInstance().setTokenUploaded(true);
        } else if (uri == URI_INVALID_TOKEN_RES) {
            PushMsgManager.getInstance().setTokenCleared(true);
        }
    }
}

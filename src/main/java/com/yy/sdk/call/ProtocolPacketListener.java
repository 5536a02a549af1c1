/*
 * Passes each packet from LinkdHandler to the owning CallManager3's onLinkdMsgRecv with its uri
 * and buffer, and drops the broadcast flag.
 */
package com.yy.sdk.call;

import com.yy.sdk.protocol.LinkdHandler;

import java.nio.ByteBuffer;

class ProtocolPacketListener implements LinkdHandler {
    final CallManager3 session;

    ProtocolPacketListener(CallManager3 session) {
        this.session = session;
    }

    @Override
    public void onData(int uri, ByteBuffer rawData, boolean isBroadcast) {
        this.session.onLinkdMsgRecv(uri, rawData);
    }
}

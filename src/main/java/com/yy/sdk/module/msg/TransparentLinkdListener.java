/*
 * Linkd handler created by TransparentTransmitter. It skips the protocol header and passes uri
 * 2340 bodies to handleForwardToPeer, ignoring other uris.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;

import java.nio.ByteBuffer;

class TransparentLinkdListener implements LinkdHandler {
    final TransparentTransmitter transmitter;

    TransparentLinkdListener(TransparentTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean isEncrypt) {
        ProtoPacker.skipHeader(data);
        if (uri == 2340) {
            this.transmitter.handleForwardToPeer(data);
        }
    }
}

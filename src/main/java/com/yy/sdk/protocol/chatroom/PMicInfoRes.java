/*
 * Decode-only response reading uid, roomId and seqId from a fixed 16-byte body.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PMicInfoRes implements Marshallable {
    public static final int uri = 77961;
    public int uid;
    public long roomId;
    public int seqId;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The wire order is uid (4), roomId (8), seqId (4), which differs from declaration order,
        // and any shortfall becomes InvalidProtocolData.
        try {
            this.uid = in.getInt();
            this.roomId = in.getLong();
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

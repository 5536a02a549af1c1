/*
 * Decode-only reply of 13 bytes: uid, seqId and sid as 4-byte ints, then a one-byte resCode. size2
 * and marshall throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomFlagResponse implements Marshallable {
    public static final int URI = 261769;
    public int uid;
    public int seqId;
    public int sid;
    public byte resCode;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // The read order is fixed by the wire layout, and reordering it would shift every later
        // value. A short buffer raises InvalidProtocolData with the earlier fields already set.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.sid = byteBuffer.getInt();
            this.resCode = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

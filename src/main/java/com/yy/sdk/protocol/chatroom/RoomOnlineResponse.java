/*
 * Decode-only reply of 16 bytes: an 8-byte roomId, then uid and userCount as 4-byte ints. size2
 * and marshall throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomOnlineResponse implements Marshallable {
    public static final int URI = 78473;
    public long roomId;
    public int uid;
    public int userCount;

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
        // A buffer shorter than 16 bytes raises InvalidProtocolData, and roomId or uid may already
        // have been overwritten by then.
        try {
            // Unlike the other responses, userCount is a 4-byte int here, so the body is 16 bytes.
            this.roomId = byteBuffer.getLong();
            this.uid = byteBuffer.getInt();
            this.userCount = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

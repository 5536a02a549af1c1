/*
 * Decode-only reply of 16 bytes: a 4-byte uid, an 8-byte roomId and a 4-byte roomAttr. size2 and
 * marshall throw UnsupportedOperationException, so the type is only filled from the network.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomPresenceResponse implements Marshallable {
    public static final int URI = 78729;
    public int uid;
    public long roomId;
    public int roomAttr;
    public RoomPresenceResponse() {
    }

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
        // The reads must follow the wire order; a buffer under 16 bytes raises
        // InvalidProtocolData, leaving any fields already read with their new values.
        try {
            // uid comes before roomId here, the reverse of the online response; roomAttr is a
            // 4-byte int, 16 bytes in total.
            this.uid = byteBuffer.getInt();
            this.roomId = byteBuffer.getLong();
            this.roomAttr = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encode-only request with a fixed 16-byte body: uid, seqId, then the 8-byte roomId. unmarshall
 * throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomIdRequest implements Marshallable {
    public static final int URI = 259977;
    public int uid;
    public int seqId;
    public long roomId;
    public RoomIdRequest() {
    }

    /*
     Specific bytes：4 uint32-uid：4 uint32-seqId ：8 uint64-topSid
     */
    @Override
    public int size2() {
        return 16;
    }

    /*
     Specific bytes：4 uint32-uid：4 uint32-seqId ：8 uint64-topSid
     */
    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(uid);
        byteBuffer.putInt(seqId);
        // putLong writes the same 8 bytes whether the value is treated as signed or as the uint64
        // named in the block comment.
        byteBuffer.putLong(roomId);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

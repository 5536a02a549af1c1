/*
 * Encode-only request whose whole body is 8 bytes, uid then seqId; unmarshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomUserRequest implements Marshallable {
    public static final int URI = 261001;
    public int uid;
    public int seqId;

    public RoomUserRequest() {
    }

    /*
     客户端码过来的内容是：4 int32-uid :4 int32-seqId
     */
    @Override
    public int size2() {
        // Equals the two putInt calls in marshall; change both together.
        return 8;
    }

    /*
     客户端码过来的内容是：4 int32-uid :4 int32-seqId
     */
    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(uid);
        byteBuffer.putInt(seqId);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

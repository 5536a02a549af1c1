package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomStatusRequest implements Marshallable {
    public static final int URI = 257929;
    public int uid;
    public int seqId;
    public int sid;
    public long roomId;
    public short status;
    public RoomStatusRequest() {
    }

    @Override
    public int size2() {
        // 4 uid + 4 seqId + 4 sid + 8 roomId + 2 status = 22.
        return 22;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.sid);
        byteBuffer.putLong(this.roomId);
        // status is a 2-byte short, not a byte as in the response codes.
        byteBuffer.putShort(this.status);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

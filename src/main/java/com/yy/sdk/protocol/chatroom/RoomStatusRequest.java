package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomStatusRequest implements Marshallable {
    public static final int URI = 257929;
    public int uid;
    public int seqId;
    public int sortType;
    public long lastRoomId;
    public short num;
    public RoomStatusRequest() {
    }

    @Override
    public int size2() {
        // 4 uid + 4 seqId + 4 sortType + 8 lastRoomId + 2 num = 22.
        return 22;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.sortType);
        byteBuffer.putLong(this.lastRoomId);
        // num is a 2-byte short, not a byte as in the response codes.
        byteBuffer.putShort(this.num);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

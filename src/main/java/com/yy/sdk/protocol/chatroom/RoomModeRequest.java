package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomModeRequest implements Marshallable {
    public static final int URI = 264073;
    /**
     * Values intended for count: 0 for off, 1 for on.
     */
    public static final short STATE_OFF = 0;
    public static final short STATE_ON = 1;
    public int uid;
    public int seqId;
    public int roomType;
    public short envFlag;
    public long sid;
    public short count;

    @Override
    public int size2() {
        // 4 uid + 4 seqId + 4 roomType + 2 envFlag + 8 sid + 2 count = 24.
        return 24;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.roomType);
        // envFlag sits between roomType and sid, so sid is not 4-byte aligned on the wire.
        byteBuffer.putShort(this.envFlag);
        byteBuffer.putLong(this.sid);
        byteBuffer.putShort(this.count);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomModeRequest implements Marshallable {
    public static final int URI = 264073;
    /**
     * Values intended for status: 0 for off, 1 for on.
     */
    public static final short STATE_OFF = 0;
    public static final short STATE_ON = 1;
    public int uid;
    public int seqId;
    public int sid;
    public short type;
    public long roomId;
    public short status;

    @Override
    public int size2() {
        // 4 uid + 4 seqId + 4 sid + 2 type + 8 roomId + 2 status = 24.
        return 24;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.sid);
        // type sits between sid and roomId, so roomId is not 4-byte aligned on the wire.
        byteBuffer.putShort(this.type);
        byteBuffer.putLong(this.roomId);
        byteBuffer.putShort(this.status);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

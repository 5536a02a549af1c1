package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PExtendedRoomPacket implements Marshallable {
    public static final int uri = 2048387;
    public int appId;
    public int seqId;
    public long roomId;
    public short type;
    public short version;
    public int extra;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putShort(this.type);
        out.putShort(this.version);
        // the extra field is only sent for version 8
        if (this.version == (short) 8) {
            out.putInt(this.extra);
        }
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size2() {
        // 20 bytes is appId, seqId, roomId, type, version (4+4+8+2+2); version 8 adds the 4-byte
        // extra for 24.
        return this.version == (short) 8 ? 24 : 20;
    }
}

package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PExtendedRoomPacket implements Marshallable {
    public static final int uri = 2048387;
    public int uid;
    public int seqId;
    public long roomId;
    public short seatNum;
    public short op;
    public int extra;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putShort(this.seatNum);
        out.putShort(this.op);
        // the extra field is only sent for op 8
        if (this.op == (short) 8) {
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
        // 20 bytes is uid, seqId, roomId, seatNum, op (4+4+8+2+2); op 8 adds the 4-byte
        // extra for 24.
        return this.op == (short) 8 ? 24 : 20;
    }
}

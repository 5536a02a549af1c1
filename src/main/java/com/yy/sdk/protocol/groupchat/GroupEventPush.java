/*
 * Decodes an incoming event push only: size2 and marshall throw UnsupportedOperationException, so
 * instances are filled only from received buffers. unmarshall reads three ints, a short flag, a
 * packed byte payload, two longs and a trailing short result, always in that fixed order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupEventPush implements Marshallable {
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int URI = 518019;
    public short flag;
    public long msgId;
    public byte[] payload;
    public long roomId;
    public int seqId;
    public int sid;
    public int timestamp;
    public short opRes;

    public GroupEventPush() {
    }

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.sid = bb.getInt();
            this.seqId = bb.getInt();
            this.timestamp = bb.getInt();
            this.flag = bb.getShort();
            // The payload has variable length, so msgId, roomId and opRes are located only after
            // ProtoPacker has consumed it.
            this.payload = ProtoPacker.unmarshallBytes(bb);
            this.msgId = bb.getLong();
            this.roomId = bb.getLong();
            this.opRes = bb.getShort();
        } catch (BufferUnderflowException e) {
            // A buffer that runs short at any point, including at the final opRes, surfaces as
            // InvalidProtocolData with the underflow as its cause.
            throw new InvalidProtocolData(e);
        }
    }
}

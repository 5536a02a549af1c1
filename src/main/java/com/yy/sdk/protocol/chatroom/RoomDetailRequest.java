/*
 * Encodes and decodes a fixed 26-byte header (uid, seqId, toUid, timestamp, roomId, msgType)
 * followed by the length-prefixed string msg. marshall and unmarshall use the same field order, so
 * the two round-trip. size2 must agree with what marshall writes, so adding a field means changing
 * marshall, unmarshall and the constant 26 together.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomDetailRequest implements Marshallable {
    public static final int URI = 261513;
    public int uid;
    public int seqId;
    public int toUid;
    public int timestamp;
    public long roomId;
    public short msgType;
    public String msg;

    @Override
    public int size2() {
        // Fixed part: 4 uid + 4 seqId + 4 toUid + 4 timestamp + 8 roomId + 2 msgType = 26, plus the
        // length-prefixed msg.
        return ProtoPacker.calcMarshallSize(this.msg) + 26;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.toUid);
        byteBuffer.putInt(this.timestamp);
        byteBuffer.putLong(this.roomId);
        byteBuffer.putShort(this.msgType);
        // msg goes last because it is the only variable-length field.
        ProtoPacker.marshall(byteBuffer, this.msg);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Reads the fields in exactly marshall's order; swapping any two reads would shift every
        // later value.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.toUid = byteBuffer.getInt();
            this.timestamp = byteBuffer.getInt();
            this.roomId = byteBuffer.getLong();
            this.msgType = byteBuffer.getShort();
            // msg is read last through ProtoPacker's length prefix; if it underflows, the header
            // fields already hold their new values when InvalidProtocolData is thrown.
            this.msg = ProtoPacker.unmarshallString(byteBuffer);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

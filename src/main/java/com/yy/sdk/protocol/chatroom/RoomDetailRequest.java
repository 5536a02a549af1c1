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
    public int sid;
    public int ownerUid;
    public long roomId;
    public short code;
    public String roomName;

    @Override
    public int size2() {
        // Fixed part: 4 uid + 4 seqId + 4 sid + 4 ownerUid + 8 roomId + 2 code = 26, plus the
        // length-prefixed roomName.
        return ProtoPacker.calcMarshallSize(this.roomName) + 26;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.sid);
        byteBuffer.putInt(this.ownerUid);
        // Same field order as unmarshall below, so the class can round-trip its own encoding.
        byteBuffer.putLong(this.roomId);
        byteBuffer.putShort(this.code);
        // roomName goes last because it is the only variable-length field.
        ProtoPacker.marshall(byteBuffer, this.roomName);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.sid = byteBuffer.getInt();
            this.ownerUid = byteBuffer.getInt();
            this.roomId = byteBuffer.getLong();
            this.code = byteBuffer.getShort();
            // A length prefix larger than the remaining bytes surfaces as InvalidProtocolData
            // through the catch below.
            this.roomName = ProtoPacker.unmarshallString(byteBuffer);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

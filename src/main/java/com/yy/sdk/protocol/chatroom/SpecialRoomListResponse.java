package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SpecialRoomListResponse implements Marshallable {
    public static final int URI = 264329;
    public int uid;
    public int seqId;
    public int roomType;
    public byte opRes;
    public List<SpecialRoomInfo> rooms = new ArrayList<>();

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Header is 13 bytes (uid, seqId, roomType, opRes), one int more than the plain room list
        // responses.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.roomType = byteBuffer.getInt();
            this.opRes = byteBuffer.get();
            // Each entry is decoded with SpecialRoomInfo.unmarshall; results are appended to
            // rooms.
            ProtoPacker.unmarshall(byteBuffer, this.rooms, SpecialRoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

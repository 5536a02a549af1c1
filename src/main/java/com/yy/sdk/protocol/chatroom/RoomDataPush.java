package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomDataPush implements Marshallable {
    public static final int URI = 5001;
    public int uid;
    public int seqId;
    public long roomId;
    public int uri;
    public byte[] payload;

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
        // The fixed part is 20 bytes (uid, seqId, roomId, uri), followed by a length-prefixed
        // byte array.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.roomId = byteBuffer.getLong();
            this.uri = byteBuffer.getInt();
            // payload holds the raw payload bytes; how they are read depends on uri.
            this.payload = ProtoPacker.unmarshallBytes(byteBuffer);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

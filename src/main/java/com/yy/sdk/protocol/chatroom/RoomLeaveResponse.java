package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomLeaveResponse implements Marshallable {
    public static final int URI = 260745;
    public long roomId;
    public int seqId;
    public byte opRes;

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
        try {
            // roomId comes first here, unlike the responses that start with seqId.
            this.roomId = byteBuffer.getLong();
            this.seqId = byteBuffer.getInt();
            // opRes is one byte, so the body is 13 bytes.
            this.opRes = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

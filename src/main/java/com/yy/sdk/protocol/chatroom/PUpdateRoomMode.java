package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdateRoomMode implements Marshallable {
    public static final int uri = 2048643;
    public long gid;
    public short flags;
    public byte status;
    public int seqId;
    public int resCode;
    public short mode;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.gid = in.getLong();
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.mode = in.getShort();
            this.flags = in.getShort();
            this.status = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

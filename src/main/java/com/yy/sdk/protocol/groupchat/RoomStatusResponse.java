package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomStatusResponse implements Marshallable {
    /**
     * Same URI value as GroupInviteOptResponse, so the URI alone does not tell the two layouts
     * apart.
     */
    public static final int URI = 672131;
    public int currNum;
    public byte opRes;
    public long roomId;
    public int seqId;
    public int uid;

    public RoomStatusResponse() {}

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
            this.uid = bb.getInt();
            this.seqId = bb.getInt();
            this.roomId = bb.getLong();
            // currNum comes before the one-byte opRes, giving 21 bytes in total.
            this.currNum = bb.getInt();
            this.opRes = bb.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId + " currNum = " + this.currNum + " opRes = " + this.opRes;
    }
}

/*
 * Decodes the reply to the room-enter request, reading uid, seqId, roomId and a one-byte result,
 * 17 bytes in all. size2 and marshall throw.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomEnterResponse implements Marshallable {
    public static final int URI = 265353;
    public byte opRes;
    public long roomId;
    public int seqId;
    public int uid;

    public RoomEnterResponse() {}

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
            // opRes is a signed byte and the last field, so a buffer that lacks only this byte
            // still fails the whole decode.
            this.opRes = bb.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId + " opRes=" + this.opRes;
    }
}

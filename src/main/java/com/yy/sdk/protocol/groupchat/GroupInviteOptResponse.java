/*
 * Decodes the reply to the invite-option request, reading uid, seqId, roomId and resCode in wire
 * order. size2 and marshall throw, so the reply cannot be re-encoded.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Incoming-only reply, 20 bytes: uid, seqId, 8-byte roomId, resCode.
 */
public class GroupInviteOptResponse implements Marshallable {
    public static final int URI = 672131;
    public long roomId;
    public int resCode;
    public int seqId;
    public int uid;

    public GroupInviteOptResponse() {}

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
            // Reads exactly 20 bytes; any bytes left after resCode are not consumed by this
            // method.
            this.uid = bb.getInt();
            this.seqId = bb.getInt();
            this.roomId = bb.getLong();
            this.resCode = bb.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 20 bytes fails here, and the fields read up to that point are
            // already overwritten.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId + " resCode = " + this.resCode;
    }
}

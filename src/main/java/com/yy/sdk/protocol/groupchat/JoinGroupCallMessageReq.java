/*
 * Encodes seqId, gid and flag into a fixed 16-byte message and decodes them in that order. It
 * declares no URI constant, unlike the other packets here.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Symmetric packet: marshall and unmarshall use the same 16-byte layout seqId, gid, flag.
 */
public class JoinGroupCallMessageReq implements Marshallable {
    public int flag;
    public long gid;
    public int seqId;

    /**
     * The empty constructor leaves every field at 0 until it is set or decoded.
     */
    public JoinGroupCallMessageReq() {}

    @Override
    public int size2() {
        // 4 + 8 + 4 = 16.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.putLong(this.gid);
        bb.putInt(this.flag);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            // gid is the 8-byte long in the middle, so flag starts at byte 12.
            this.gid = bb.getLong();
            this.flag = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encodes and decodes a fixed 16-byte push: seqId and uid as ints, then gid as a long.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Push that a member left a group, the form that names the group by gid (uri 4995).
 */
public class PMediaTimestamp implements Marshallable {
    public static final int URI = 4995;
    public int seqId;
    public int uid;
    /**
     * gid is an 8-byte long, so it takes bytes 8 to 15 after the two ints.
     */
    public long gid;

    @Override
    public int size2() {
        // 16 = 4 (seqId) + 4 (uid) + 8 (gid).
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uid);
        out.putLong(gid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getInt();
            gid = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

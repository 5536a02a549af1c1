/*
 * Encodes a fixed 16-byte message: uid and seqId as 4-byte ints, then roomId as an 8-byte long.
 * size2 returns that constant, and unmarshall reads the fields in the order marshall writes them,
 * wrapping a short buffer in InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks for the media permission of a group call room (uri 672643); answered by
 * GroupInviteResponse with the same seqId.
 */
public class GroupInviteRequest implements Marshallable {
    public static final int URI = 672643;
    public int uid;
    public int seqId;
    public long roomId;

    @Override
    public int size2() {
        // 4 + 4 + 8 = 16.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putLong(roomId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            roomId = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

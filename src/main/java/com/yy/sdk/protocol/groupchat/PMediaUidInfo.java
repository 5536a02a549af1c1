/*
 * Encodes and decodes a 12-byte subscription message: an 8-byte gid followed by a 4-byte
 * subscribeType.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Subscribes to (or, by subscribeType, off) the pushes of one group (uri 21635).
 */
public class PMediaUidInfo implements Marshallable {
    public static final int URI = 21635;
    public long gid;
    public int subscribeType;

    @Override
    public int size2() {
        // 12 = 8 for gid + 4 for subscribeType. gid comes first in both directions.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(gid);
        out.putInt(subscribeType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            gid = in.getLong();
            subscribeType = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

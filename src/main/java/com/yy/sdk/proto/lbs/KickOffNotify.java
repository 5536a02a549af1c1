/*
 * Carries a single int, the kick-off reason, in both directions; size2 is fixed because nothing
 * here has variable length.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The linkd tells a logged-in connection that it is forced off (uri 5399): reason 18
 * another device logged in, 30 the phone was unbound.
 */
public class KickOffNotify implements Marshallable {
    public static final int URI = 5399;
    public int reason;

    @Override
    public int size2() {
        // Just the reason int.
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(reason);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            reason = in.getInt();
        } catch (BufferUnderflowException e) {
            // An empty or 1-to-3-byte body ends up here as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}

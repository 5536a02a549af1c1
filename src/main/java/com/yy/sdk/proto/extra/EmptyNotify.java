/*
 * Represents a message with no body: it sizes to zero, writes nothing, and refuses to be decoded,
 * so it can only be sent.
 */
package com.yy.sdk.proto.extra;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class EmptyNotify implements Marshallable {

    public static final int uri = 0x2e17;

    @Override
    public int size2() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}

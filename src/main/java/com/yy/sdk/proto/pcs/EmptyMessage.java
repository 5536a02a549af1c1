/*
 * A message with no body in either direction: it has zero size, writes nothing, and leaves any
 * incoming bytes unread.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class EmptyMessage implements Marshallable {

    public static final int uri = 0xF17;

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
    }
}

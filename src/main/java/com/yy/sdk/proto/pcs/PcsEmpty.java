/*
 * Message with no body: size2 is 0 and marshall returns the buffer unchanged, so only its TYPE
 * carries meaning; decoding is unsupported.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PcsEmpty implements Marshallable {
    public static final int TYPE = 512791;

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

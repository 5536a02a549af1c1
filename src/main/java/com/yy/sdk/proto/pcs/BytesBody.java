/*
 * Carries one byte array as a send-only body. size2 and marshall both hand payload to ProtoPacker,
 * so the reported size matches the bytes written, and decoding does nothing.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class BytesBody implements Marshallable {

    public static final int uri = 0xb17;
    public byte[] payload = null;

    @Override
    public int size2() {
        return ProtoPacker.calcMarshallSize(payload);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoPacker.marshall(out, payload);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
    }

}

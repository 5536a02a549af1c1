/*
 * Encodes a 16-byte request of two longs, ownerUid and then roomId.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Request only: two longs, 16 bytes. Decoding always throws.
 */
public class PMediaKeyPair implements Marshallable {
    public static final int PROTO_ID = 0x5783; 
    
    public long ownerUid;
    public long roomId;

    @Override
    public int size2() {
        return 8 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // ownerUid comes before roomId on the wire, which is the reverse of the usual
        // room-then-user reading. Keep this order.
        out.putLong(ownerUid);
        out.putLong(roomId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

}

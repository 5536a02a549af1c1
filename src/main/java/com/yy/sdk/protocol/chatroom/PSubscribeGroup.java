package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Request body is roomId then transId, both 8 bytes, giving the fixed size of 16.
 */
public class PSubscribeGroup implements Marshallable {
    public static final int uri = 2049667;
    public long roomId;
    public long transId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.roomId);
        out.putLong(this.transId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size2() {
        return 16;
    }
}

/*
 * Encode-only request with the same layout as PLeaveGroup: an 8-byte roomId then a 4-byte seqId,
 * with flag left out.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PLeaveRoom implements Marshallable {
    public static final int uri = 2049923;
    public long roomId;
    public int seqId;
    public int flag;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.roomId);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size2() {
        // Must stay equal to the 12 bytes that marshall writes.
        return 12;
    }
}

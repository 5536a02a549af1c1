/*
 * Encode-only request with uid, seqId and roomId in a fixed 16-byte body.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PSetUserRole implements Marshallable {
    public static final int uri = 2048899;
    public int uid;
    public int seqId;
    public long roomId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size2() {
        // 4 for uid, 4 for seqId and 8 for roomId, which must change whenever marshall's fields
        // change.
        return 16;
    }
}

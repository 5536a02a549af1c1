/*
 * Ping request whose body is only the 4-byte seqId; uid is not encoded, which is why size2 returns
 * 4.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PPing implements Marshallable {
    public static final int uri = 262793;
    public int seqId;
    public int uid;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size2() {
        return 4;
    }
}

package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PSetUserRole implements Marshallable {
    public static final int uri = 2048899;
    public int fromUid;
    public int toUid;
    public long gid;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.fromUid);
        out.putInt(this.toUid);
        out.putLong(this.gid);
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

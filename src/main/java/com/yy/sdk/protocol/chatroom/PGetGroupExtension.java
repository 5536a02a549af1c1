package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Request body is gid then seqId, 12 bytes total; size2() must stay equal to what marshall writes.
 */
public class PGetGroupExtension implements Marshallable {
    public static final int uri = 525955;
    public long gid;
    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.gid);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    @Override
    public int size2() {
        return 12;
    }

    @Override
    public String toString() {
        // Masking with 4294967295L prints seqId as unsigned, so -1 shows as 4294967295.
        return "PGetGroupExtension gid=" + this.gid + ", seqId=" + (((long) this.seqId) & 4294967295L);
    }
}

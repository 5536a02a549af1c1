/*
 * Response with gid, seqId and resCode decoded from a fixed 16-byte body.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupExtensionRes implements Marshallable {
    public static final int uri = 525699;
    public long gid;
    public int resCode;
    public int seqId;

    @Override
    public int size2() {
        // 8 + 4 + 4, the same fields unmarshall reads.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Underflow is not wrapped here, so a short buffer throws BufferUnderflowException out of
        // unmarshall.
        this.gid = in.getLong();
        this.seqId = in.getInt();
        this.resCode = in.getInt();
    }

    @Override
    public String toString() {
        return "PUpdateGroupExtensionRes gid=" + this.gid + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", resCode = " + this.resCode;
    }
}

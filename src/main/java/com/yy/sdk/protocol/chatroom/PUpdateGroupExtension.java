/*
 * Request sending a group id, sequence id and extension string, where decoding is a no-op.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupExtension implements Marshallable {
    public static final int uri = 525443;
    public long gid;
    public String extension;
    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.gid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.extension);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    @Override
    public int size2() {
        // 8 for gid and 4 for seqId plus the packed extension, which must match what marshall
        // writes.
        return (ProtoPacker.calcMarshallSize(this.extension) + 8) + 4;
    }

    @Override
    public String toString() {
        // seqId is masked to unsigned, so a raw -1 prints as 4294967295.
        return "PUpdateGroupExtension gid=" + this.gid + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", extension = " + this.extension;
    }
}

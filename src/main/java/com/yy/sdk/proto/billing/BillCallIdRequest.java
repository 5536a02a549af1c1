package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * The id bytes come first on the wire, followed by seqId and appId.
 */
public class BillCallIdRequest implements Marshallable {
    public static int uri = 1025053;
    public byte[] billCallId;
    public int seqId;
    public int appId;

    @Override
    public int size2() {
        // 8 is seqId plus appId.
        return ProtoPacker.calcMarshallSize(this.billCallId) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoPacker.marshall(out, this.billCallId);
        out.putInt(this.seqId);
        out.putInt(this.appId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}

package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * The id bytes come first on the wire, followed by uid and appId.
 */
public class BillCallIdRequest implements Marshallable {
    public static int uri = 1025053;
    public byte[] billCallId;
    public int uid;
    public int appId;

    @Override
    public int size2() {
        // 8 is uid plus appId.
        return ProtoPacker.calcMarshallSize(this.billCallId) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoPacker.marshall(out, this.billCallId);
        out.putInt(this.uid);
        out.putInt(this.appId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}

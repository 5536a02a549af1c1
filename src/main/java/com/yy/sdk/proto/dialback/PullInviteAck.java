/*
 * Carries appId, seqId and uid to be sent under uri 775368; it can be encoded but never decoded.
 */
package com.yy.sdk.proto.dialback;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Outgoing only. The body is a fixed 12 bytes: three ints.
 */
public class PullInviteAck implements Marshallable {
    public static int uri = 775368;
    public int appId;
    public int seqId;
    public int uid;

    @Override
    public int size2() {
        // Must stay in step with the three putInt calls in marshall.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        // Wire order is appId, uid, seqId, which is not the order the fields are declared in.
        out.putInt(this.uid);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Any attempt to decode one, including as a ProtoPacker element, fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}

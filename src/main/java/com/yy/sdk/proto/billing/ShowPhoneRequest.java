/*
 * Encodes a fixed 20-byte request: 4+4+8+4 bytes for appId, uid, phoneNo and seqId, with the
 * 8-byte phone between uid and seqId. size2 returns that constant, and decoding throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Fixed-length request: appId, uid, phoneNo, seqId, with no variable-size fields.
 */
public class ShowPhoneRequest implements Marshallable {
    public static int uri = 777928;
    public int appId;
    public int uid;
    public int seqId;
    public long phoneNo;

    @Override
    public int size2() {
        // This value must change together with marshall. Adding a field without raising 20 makes
        // marshall overflow a buffer sized from it.
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putLong(this.phoneNo);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "telephone(" + this.phoneNo + ") " + "uid(" + (((long) this.uid) & 4294967295L) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") ";
    }
}

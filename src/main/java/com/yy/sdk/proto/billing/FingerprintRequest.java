/*
 * Sends appId, uid, seqId and a packed fingerprint byte array. size2 is 12 for the three ints plus
 * the array's packed size, and marshall writes them in that order. Decoding throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class FingerprintRequest implements Marshallable {
    public static int uri = 1027613;
    public byte[] fingerprint;
    public int uid;
    public int seqId;
    public int appId;

    @Override
    public int size2() {
        return ProtoPacker.calcMarshallSize(this.fingerprint) + 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.fingerprint);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        // A null fingerprint prints as a single space inside the brackets. Other values are
        // decoded with the platform default charset.
        return new StringBuilder().append("appId(" + (((long) this.appId) & 4294967295L) + ") ").append("uid(" + (((long) this.uid) & 4294967295L) + ") ").append("seqId(" + (((long) this.seqId) & 4294967295L) + ") ").append(new StringBuilder().append("fingerprint(").append(this.fingerprint == null ? " " : new String(this.fingerprint)).append(")").toString()).toString();
    }
}

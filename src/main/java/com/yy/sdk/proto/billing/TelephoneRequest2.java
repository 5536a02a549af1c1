/*
 * Encodes appId, seqId and uid followed by a packed telephone string. size2 is the 12 bytes of the
 * three ints plus the string's packed size. Decoding throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class TelephoneRequest2 implements Marshallable {
    public static int uri = 777416;
    public String telephone;
    public int appId;
    public int seqId;
    public int uid;

    @Override
    public int size2() {
        return ProtoPacker.calcMarshallSize(this.telephone) + 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // seqId is written before uid here. Since both are 4 bytes, swapping them would misplace
        // both values without changing the length.
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.uid);
        ProtoPacker.marshall(out, this.telephone);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "telephone(" + this.telephone + ") " + "uid(" + (((long) this.uid) & 4294967295L) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") ";
    }
}

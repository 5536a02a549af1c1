/*
 * Encode-only billing request; unmarshall always throws UnsupportedOperationException. marshall
 * writes four numbers and a string in a fixed order, size2 reports the matching byte count, and
 * toString prints the ints unsigned.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class TelephoneRequest implements Marshallable {
    public static int TYPE_ID = 779976;
    public int appId;
    public String giftCode;
    public int seqId;
    public long phoneNo;
    public int uid;

    @Override
    public int size2() {
        // The 20 bytes are appId, uid and seqId at 4 each, plus phoneNo at 8, added to the
        // encoded string.
        return ProtoPacker.calcMarshallSize(this.giftCode) + 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The write order (appId, uid, phoneNo, seqId, giftCode) differs from the field order and
        // must match what the receiver expects. The buffer needs at least size2() bytes remaining,
        // or a put throws BufferOverflowException.
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putLong(this.phoneNo);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.giftCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // The ints are masked to print unsigned, while phoneNo prints as a signed long.
        return "seqId(" + (this.seqId & 4294967295L) + ") " + "telephone(" + this.phoneNo + ") " + "uid(" + (this.uid & 4294967295L) + ") " + "appId(" + (this.appId & 4294967295L) + ") " + "by(" + this.giftCode + ") ";
    }
}

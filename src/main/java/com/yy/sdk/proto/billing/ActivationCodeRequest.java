/*
 * Builds an outgoing activation-code request. marshall writes appId, uid, the 8-byte phoneNo,
 * seqId and then the packed code string, and size2 reports that length so the buffer can be sized
 * first. Decoding throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class ActivationCodeRequest implements Marshallable {
    public static int uri = 778440;
    public String activationCode;
    public int appId;
    public int uid;
    public long phoneNo;
    public int seqId;

    @Override
    public int size2() {
        // 20 covers appId, uid and seqId (4 each) plus the 8-byte phoneNo; the string adds its
        // own packed size.
        return ProtoPacker.calcMarshallSize(this.activationCode) + 20;
    }

    /**
     * marshall writes with relative puts, so the buffer's position advances. A buffer smaller than
     * size2 makes a put throw BufferOverflowException.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putLong(this.phoneNo);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.activationCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        // Masking with 4294967295L prints the ints as unsigned, so a uid of -1 shows as
        // 4294967295. phoneNo prints signed.
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "ActivationCode(" + this.activationCode + ") " + "uid(" + (((long) this.uid) & 4294967295L) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") " + "showPhone(" + this.phoneNo + ") ";
    }
}

package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * Wire order differs from declaration order: seqId, callerUid, callerPhone, calleeUid,
 * calleePhone, appId, and last the short showPhone.
 */
public class CallRecordRequest implements Marshallable {
    public static int uri = 1024285;
    /**
     * 18 = four ints (seqId, callerUid, calleeUid, appId) of 4 bytes each plus the 2-byte short.
     */
    private static int HEADER_SIZE = 18;
    public int appId;
    public int callerUid;
    public byte[] callerPhone;
    public int calleeUid;
    public byte[] calleePhone;
    public short showPhone;
    public int seqId;

    @Override
    public int size2() {
        return (ProtoPacker.calcMarshallSize(this.callerPhone) + HEADER_SIZE) + ProtoPacker.calcMarshallSize(this.calleePhone);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.callerUid);
        ProtoPacker.marshall(out, this.callerPhone);
        out.putInt(this.calleeUid);
        ProtoPacker.marshall(out, this.calleePhone);
        out.putInt(this.appId);
        // showPhone is a short here, not the long used by other requests.
        out.putShort(this.showPhone);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "callerUid(" + (((long) this.callerUid) & 4294967295L) + ") " + "callerPhone(" + new String(this.callerPhone) + ") " + "calleeUid(" + (((long) this.calleeUid) & 4294967295L) + ") " + "calleePhone(" + new String(this.calleePhone) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") " + "showPhone(" + this.showPhone + ") ";
    }
}

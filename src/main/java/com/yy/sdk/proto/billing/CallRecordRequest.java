package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * Wire order differs from declaration order: seqId, uid, callingTelephone, calleeUid,
 * calleeTelephone, appId, and last the short dialFlag.
 */
public class CallRecordRequest implements Marshallable {
    public static int uri = 1024285;
    /**
     * 18 = four ints (seqId, uid, calleeUid, appId) of 4 bytes each plus the 2-byte short.
     */
    private static int HEADER_SIZE = 18;
    public int appId;
    public int uid;
    public byte[] callingTelephone;
    public int calleeUid;
    public byte[] calleeTelephone;
    public short dialFlag;
    public int seqId;

    @Override
    public int size2() {
        return (ProtoPacker.calcMarshallSize(this.callingTelephone) + HEADER_SIZE) + ProtoPacker.calcMarshallSize(this.calleeTelephone);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.uid);
        ProtoPacker.marshall(out, this.callingTelephone);
        out.putInt(this.calleeUid);
        ProtoPacker.marshall(out, this.calleeTelephone);
        out.putInt(this.appId);
        // dialFlag is a short here, not the long used by other requests.
        out.putShort(this.dialFlag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "callerUid(" + (((long) this.uid) & 4294967295L) + ") " + "callerPhone(" + new String(this.callingTelephone) + ") " + "calleeUid(" + (((long) this.calleeUid) & 4294967295L) + ") " + "calleePhone(" + new String(this.calleeTelephone) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") " + "showPhone(" + this.dialFlag + ") ";
    }
}

/*
 * Builds a request holding a seqId plus a bill-call id and the caller's phone as packed byte
 * arrays. size2 adds 4 for seqId to both arrays' packed sizes, matching what marshall writes in
 * the order seqId, id, phone. Decoding throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class CallerBillRequest implements Marshallable {
    public static int uri = 1026589;
    public byte[] billCallId;
    public byte[] callingTelephone;
    public int seqId;

    @Override
    public int size2() {
        return (ProtoPacker.calcMarshallSize(this.billCallId) + 4) + ProtoPacker.calcMarshallSize(this.callingTelephone);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // seqId goes first, ahead of both variable-length arrays, rather than after an appId as in
        // several other requests.
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.billCallId);
        ProtoPacker.marshall(out, this.callingTelephone);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "billCallId(" + new String(this.billCallId) + ") " + "callerPhone(" + new String(this.callingTelephone) + ") ";
    }
}

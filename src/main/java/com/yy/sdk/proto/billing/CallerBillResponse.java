/*
 * Decodes the reply in order seqId, bill-call id bytes, caller phone bytes, extra int. A short
 * buffer maps to InvalidProtocolData, and encoding throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallerBillResponse implements Marshallable {
    public static int uri = 1026845;
    public int seqId;
    public byte[] billCallId;
    public byte[] callerPhone;
    public int extra;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.billCallId = ProtoPacker.unmarshallBytes(in);
            this.callerPhone = ProtoPacker.unmarshallBytes(in);
            // extra is the last field read, so a reply that stops after the phone bytes fails here
            // while the three fields before it stay set.
            this.extra = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // extra is not included in the text.
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "billCallId(" + new String(this.billCallId) + ") " + "callerPhone(" + new String(this.callerPhone) + ") ";
    }
}

/*
 * Decodes an activation reply. unmarshall fills the public fields from the buffer in wire order
 * and turns any buffer underflow into InvalidProtocolData. size2 and marshall throw because
 * encoding is not supported.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply decoded in the order appId, uid, seqId, resCode, code string, fee; there is no
 * telephone field, unlike BillResponse.
 */
public class ActivationResponse implements Marshallable {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_6 = 6;
    public static final int CODE_NEG_1 = -1;
    public static int uri = 778696;
    public String activationCode;
    public int seqId;
    public int appId;
    public int uid;
    public int fee;
    public int resCode;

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
        // Each relative read advances the buffer. If a field runs past the end, the getter throws
        // BufferUnderflowException, which is caught below, and fields assigned before it keep
        // their new values.
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            // The string takes a variable number of bytes, so fee is found only after the string's
            // packed length has been consumed correctly.
            this.activationCode = ProtoPacker.unmarshallString(in);
            // fee is required, so a reply that ends after the code string throws
            // InvalidProtocolData.
            this.fee = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // appId, uid and seqId print unsigned while resCode and fee keep their sign, so a resCode
        // of -1 stays -1 but a uid of -1 shows as 4294967295.
        String sb = "appId(" + (((long) this.appId) & 4294967295L) + ") " + "uid(" + (((long) this.uid) & 4294967295L) + ") " + "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "resCode(" + this.resCode + ") " + "ActivationCode(" + this.activationCode + ") " + "addFee(" + this.fee + ") ";
        return sb;
    }
}

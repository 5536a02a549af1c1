/*
 * Decodes a fee reply in wire order: appId, packetId string, seqId, rescode, fee, errmsg string. A
 * buffer that runs out mid-field becomes InvalidProtocolData, and size2 and marshall throw.
 * Because a string precedes the ints, they are located only after packetId's packed length is
 * consumed.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FeeResponse implements Marshallable {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_NEG_1 = -1;
    public static int uri = 776392;
    public int fee;
    public String errmsg;
    public int seqId;
    public int rescode;
    public String packetId;
    public int appId;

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
            // Reads use the buffer's current byte order and advance its position.
            this.appId = in.getInt();
            this.packetId = ProtoPacker.unmarshallString(in);
            this.seqId = in.getInt();
            this.rescode = in.getInt();
            this.fee = in.getInt();
            this.errmsg = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // fee is masked to print unsigned, so a fee of -1 reads 4294967295, while rescode keeps
        // its sign.
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "packetId(" + this.packetId + ") " + "fee(" + (((long) this.fee) & 4294967295L) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") " + "rescode(" + this.rescode + ") " + "errmsg(" + this.errmsg + ") ";
    }
}

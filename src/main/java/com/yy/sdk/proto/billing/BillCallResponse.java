/*
 * Decodes a bill-call reply in wire order: seqId, id bytes, sec, rescode. A short buffer becomes
 * InvalidProtocolData, and encoding throws. toString adds the id, decoded with the platform
 * default charset, only when it is present.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BillCallResponse implements Marshallable {
    public static int uri = 1024541;
    public static int CODE_0 = 0;
    public static int CODE_1 = 1;
    public static int CODE_2 = 2;
    public static int CODE_3 = 3;
    public static int CODE_4 = 4;
    public static int CODE_5 = 5;
    public static int CODE_6 = 6;
    public byte[] billCallId;
    public int seqId;
    public int sec;
    public int rescode;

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
        // The id bytes sit between the ints, so sec and rescode are read at whatever offset the
        // packed bytes end. Reading them before the bytes would misplace both.
        try {
            this.seqId = in.getInt();
            this.billCallId = ProtoPacker.unmarshallBytes(in);
            this.sec = in.getInt();
            this.rescode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // sec is masked to print unsigned but rescode is not, so two fields that both hold -1
        // print as 4294967295 and -1.
        String result = "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "rescode(" + this.rescode + ") " + "sec(" + (((long) this.sec) & 4294967295L) + ")";
        if (this.billCallId != null) {
            result = new StringBuilder().append(result).append(" billCallId(").append(new String(this.billCallId)).append(")").toString();
        }
        return result;
    }
}

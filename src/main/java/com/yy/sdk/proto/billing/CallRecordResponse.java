/*
 * Decodes a call record: the id bytes, caller uid and phone, callee uid and phone, then seven ints
 * for start, answer, end and duration times, state and extra. Three packed byte arrays sit among
 * the ints, so each later field's offset depends on the lengths before it. A truncated reply
 * becomes InvalidProtocolData. Encoding throws, and toString prints the times and state unsigned.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CallRecordResponse implements Marshallable {
    public static int uri = 1024797;
    public static int CODE_1 = 1;
    public static int CODE_2 = 2;
    public static int CODE_3 = 3;
    public static int CODE_4 = 4;
    public static int CODE_5 = 5;
    public int answerTs;
    public byte[] billCallId;
    public int callerUid;
    public byte[] callerPhone;
    public int calleeUid;
    public byte[] calleePhone;
    public int startTs;
    public int endTs;
    public int duringTs;
    public int state;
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
            this.billCallId = ProtoPacker.unmarshallBytes(in);
            this.callerUid = in.getInt();
            this.callerPhone = ProtoPacker.unmarshallBytes(in);
            this.calleeUid = in.getInt();
            this.calleePhone = ProtoPacker.unmarshallBytes(in);
            this.startTs = in.getInt();
            // answerTs comes between startTs and endTs on the wire even though it is declared
            // first. Reordering these reads would shift every value after them.
            this.answerTs = in.getInt();
            this.endTs = in.getInt();
            this.duringTs = in.getInt();
            this.state = in.getInt();
            this.extra = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // Byte arrays become text in the platform default charset. A null billCallId prints as
        // empty brackets, billCallId(), and extra is not printed.
        return new StringBuilder().append("callerUid(" + (((long) this.callerUid) & 4294967295L) + ") ").append("callerPhone(" + new String(this.callerPhone) + ") ").append("calleeUid(" + (((long) this.calleeUid) & 4294967295L) + ") ").append("calleePhone(" + new String(this.calleePhone) + ") ").append("startTs(" + (((long) this.startTs) & 4294967295L) + ") ").append("answerTs(" + (((long) this.answerTs) & 4294967295L) + ") ").append("endTs(" + (((long) this.endTs) & 4294967295L) + ") ").append("duringTs(" + (((long) this.duringTs) & 4294967295L) + ") ").append("state(" + (((long) this.state) & 4294967295L) + ") ").append("billCallId(" + (this.billCallId == null ? "" : new String(this.billCallId)) + ") ").toString();
    }
}

/*
 * Reads the reply to a statistics report from a ByteBuffer: unmarshall takes a 2-byte resultCode,
 * then sessionId and sequence as 4-byte ints, the 10 bytes that size2 reports; marshall throws
 * UnsupportedOperationException, so this message is only received.
 */
package com.yy.sdk.stat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StatResponse implements Marshallable {
    public static final int PROTOCOL_ID = 512456;
    public short resultCode;
    public int sequence;
    public int sessionId;

    @Override
    public int size2() {
        return 10;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.resultCode = buf.getShort();
            this.sessionId = buf.getInt();
            this.sequence = buf.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Masking with 4294967295L prints both ints as unsigned, so a sessionId of -1 shows as
        // 4294967295.
        return "Statistics res: opRes = " + this.resultCode + ", sid = " + (((long) this.sessionId) & 4294967295L) + ", seq = " + (((long) this.sequence) & 4294967295L);
    }
}

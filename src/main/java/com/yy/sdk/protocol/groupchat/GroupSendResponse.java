/*
 * Decodes the reply to a send: four ints and a one-byte result, 17 bytes in total. size2 and
 * marshall throw.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupSendResponse implements Marshallable {
    public static final int URI = 6344;
    public byte opRes;
    public int seqId;
    public int sid;
    public int srcId;
    public int timestamp;

    public GroupSendResponse() {}

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            this.srcId = bb.getInt();
            this.sid = bb.getInt();
            this.timestamp = bb.getInt();
            // opRes is a single signed byte, so wire values above 127 read as negative numbers.
            this.opRes = bb.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Every int field is masked to print as an unsigned value, so a seqId of -5 shows as
        // 4294967291. opRes prints signed.
        return "sid(" + (this.sid & 4294967295L) + ") " + "timestamp(" + (this.timestamp & 4294967295L) + ") " + "seqId(" + (this.seqId & 4294967295L) + ") " + "srcId(" + (this.srcId & 4294967295L) + ") " + "opRes(" + this.opRes + ")";
    }
}

/*
 * Encodes and decodes a fixed-layout header made of session, sequence, group, time and operation
 * values. marshall writes the six fields in the same order that unmarshall reads them back, so the
 * two methods must change together.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Fixed 28-byte header: sid 4, seqId 4, gid 8, timestamp 4, sessionId 4, opType 4; marshall and
 * unmarshall share this order.
 */
public class GroupChatHeader implements Marshallable {
    private static final int HEADER_SIZE = 28;
    public int opType;
    public int seqId;
    public int sid;
    public long gid;
    public int sessionId;
    public int timestamp;

    public GroupChatHeader() {}

    @Override
    public int size2() {
        // This literal must equal HEADER_SIZE and the bytes written by the six puts in marshall,
        // because callers size the buffer from it.
        return 28;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.sid);
        bb.putInt(this.seqId);
        bb.putLong(this.gid);
        bb.putInt(this.timestamp);
        bb.putInt(this.sessionId);
        bb.putInt(this.opType);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.sid = bb.getInt();
            this.seqId = bb.getInt();
            this.gid = bb.getLong();
            this.timestamp = bb.getInt();
            this.sessionId = bb.getInt();
            this.opType = bb.getInt();
        } catch (BufferUnderflowException e) {
            // Fields read before the underflow keep their new values, so a failed decode leaves
            // the header partly overwritten.
            throw new InvalidProtocolData(e);
        }
    }
}

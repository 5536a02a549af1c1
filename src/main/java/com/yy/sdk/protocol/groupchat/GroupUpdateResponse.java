/*
 * Decodes the reply to a group update: five ints and a one-byte result, then an optional trailing
 * int. size2 and marshall are unsupported.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupUpdateResponse implements Marshallable {
    public static final int URI = 512643;
    public int extra;
    public byte opRes;
    public int seqId;
    public int sid;
    public int srcId;
    public int timestamp;
    public int uid;

    public GroupUpdateResponse() {}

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
            this.uid = bb.getInt();
            this.seqId = bb.getInt();
            this.sid = bb.getInt();
            this.timestamp = bb.getInt();
            this.srcId = bb.getInt();
            this.opRes = bb.get();
            // extra is read only when bytes remain after the 21-byte fixed part. Otherwise it
            // keeps its previous value, which is 0 on a fresh instance. If only 1 to 3 bytes
            // remain, the getInt underflows and the decode fails as InvalidProtocolData.
            if (bb.remaining() > 0) {
                this.extra = bb.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

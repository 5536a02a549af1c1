/*
 * Acknowledges the cancel request with a fixed 12-byte message of appId, uid and seqId, each a
 * 4-byte int. size2 is constant, marshall writes the three ints in order and unmarshall reads them
 * back in the same order.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Same 12-byte layout of three ints as the triple-int packet, but sent under a different URI.
 */
public class PHuanjuCancelFindNeighborAck implements Marshallable {
    public static final int URI = 26850;
    public int uid;
    public int appId;
    public int seqId;

    @Override
    public int size2() {
        // The size is constant because no field varies in length.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Request id precedes client id on the wire, matching the read order below.
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            // seqId is read last and occupies bytes 8 to 11 of the message.
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 12 bytes is rethrown as invalid protocol data.
            throw new InvalidProtocolData(e);
        }
    }
}

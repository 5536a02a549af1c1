/*
 * Acknowledges a recommendation with a fixed 13-byte message of appId, peerUid and msgId followed
 * by a resCode byte. marshall and unmarshall walk the same order, and size2 returns the constant
 * so callers can size the buffer before marshalling.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Three ints plus one resCode byte, giving a fixed 13-byte encoding: 4+4+4+1.
 */
public class PCS_RecommendBuddyAck implements Marshallable {
    public static final int URI = 521501;
    public int peerUid;
    public byte resCode;
    public int appId;
    public int msgId;

    @Override
    public int size2() {
        return 13;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Request id is written first; unmarshall reads the fields in this same order.
        out.putInt(this.appId);
        out.putInt(this.peerUid);
        out.putInt(this.msgId);
        // resCode is a single byte, which is why the total is 13 and not a multiple of 4.
        out.put(this.resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.peerUid = in.getInt();
            this.msgId = in.getInt();
            this.resCode = in.get();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 13 bytes is reported as invalid protocol data.
            throw new InvalidProtocolData(e);
        }
    }
}

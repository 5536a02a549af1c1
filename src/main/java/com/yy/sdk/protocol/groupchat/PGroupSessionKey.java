/*
 * Packs count and sessionId into a fixed 12-byte record and reads them back in the same order.
 * size2 returns the SIZE constant so callers can reserve space before marshall.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Layout: 4-byte count, then 8-byte sessionId, for 12 bytes in total.
 */
public class PGroupSessionKey implements Marshallable {

    private static final int SIZE = 4 + 8;
    public int count;
    public long sessionId;
    
    @Override
    public int size2() {
        return SIZE;
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // count is an int and goes first, so sessionId occupies bytes 4 to 11.
        out.putInt(count);
        out.putLong(sessionId);
        return out;
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The read order must mirror marshall; swapping the two reads would split the long
            // across fields.
            count = in.getInt();
            sessionId = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}

/*
 * Fixed-size message of an int, a long and an int, written and read in that order.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PcsLongRecord implements Marshallable {
    public static final int TYPE = 526109;

    public int first;
    public long value;
    public int last;


    @Override
    public int size2() {
        // 4 + 8 + 4 = 16, for the int, the long and the int that marshall writes.
        return 16;
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(first);
        out.putLong(value);
        out.putInt(last);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            first = in.getInt();
            value = in.getLong();
            last = in.getInt();
        } catch (BufferUnderflowException x) {
            // Underflow is rethrown as InvalidProtocolData, so callers handle a single failure
            // type.
            throw new InvalidProtocolData(x);
        }
    }
}

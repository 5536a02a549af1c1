/*
 * A fixed 16-byte record of four ints, written and read in the same order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QuadIntInfo implements Marshallable {
    public static final int URI = 0x7d624;
    
    public int value1;
    public int value2;
    public int value3;
    public int value4;

    @Override
    public int size2() {
        // This never varies: 4 x 4 = 16 bytes.
        return 4 + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value1);
        out.putInt(value2);
        out.putInt(value3);
        out.putInt(value4);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer with fewer than 16 bytes left fails on one of the getInt calls, and any fields
        // already read keep their new values.
        try {
            value1 = in.getInt();
            value2 = in.getInt();
            value3 = in.getInt();
            value4 = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}

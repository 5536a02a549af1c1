/*
 * A fixed 14-byte record of two ints, a short type, then one more int. marshall and unmarshall
 * come before size2 here, but all three use the same order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class IntShortIntInfo implements Marshallable {
    public static final int URI = 0x7d724;
    
    /**
     * These are values that may be stored in type; nothing in this class checks that type is one
     * of them.
     */
    public static final short TYPE_0 = 0;
    public static final short TYPE_1 = 1;
    public static final short TYPE_2 = 2;
    public static final short TYPE_3 = 3;
    public static final short TYPE_4 = 4;
    public static final short TYPE_5 = 5;
    
    public int value1;
    public int value2;
    public short type;
    public int value3;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value1);
        out.putInt(value2);
        out.putShort(type);
        out.putInt(value3);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            value1 = in.getInt();
            value2 = in.getInt();
            type = in.getShort();
            value3 = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size2() {
        // 4 + 4 + 2 + 4 = 14. The short sits between the ints with no padding.
        return 4 + 4 + 2 + 4;
    }

}

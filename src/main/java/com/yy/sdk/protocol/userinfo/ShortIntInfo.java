/*
 * A fixed 6-byte record of a short type followed by an int.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ShortIntInfo implements Marshallable {
    public static final int URI = 0x2181d;
    
    public short type;
    public int value;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(type);
        out.putInt(value);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            type = in.getShort();
            value = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size2() {
        // 2 bytes for the short plus 4 for the int. This must change whenever marshall writes a
        // different set of fields.
        return 6;
    }

}

/*
 * A fixed-size record of four ints followed by one byte, always 17 bytes on the wire.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class IntQuadByteInfo implements Marshallable {
    public static final int URI = 0x7e91d;
    
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public byte flag;

    @Override
    public int size2() {
        // 4 x 4 + 1 = 17. The flag byte is written last with no padding.
        return 4 + 4 + 4 + 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value1);
        out.putInt(value2);
        out.putInt(value3);
        out.putInt(value4);
        out.put(flag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            value1 = in.getInt();
            value2 = in.getInt();
            value3 = in.getInt();
            value4 = in.getInt();
            // Reads one raw signed byte. A caller who wants a value from 0 to 255 must mask it
            // with 0xFF.
            flag = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}

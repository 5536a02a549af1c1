/*
 * Three ints followed by a list of longs, with one shared order for sizing, writing and reading.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class LongListInfo implements Marshallable {
    public static final int URI = 0x7f11d;
    
    public int value1;
    public int value2;
    public int value3;
    public ArrayList<Long> longList = new ArrayList<Long>();

    @Override
    public int size2() {
        // 12 bytes for value1 to value3 plus the packed list. For example, a list packed to 20
        // bytes gives 32.
        return 4 + 4 + 4 + ProtoPacker.calcMarshallSize(longList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value1);
        out.putInt(value2);
        out.putInt(value3);
        ProtoPacker.marshall(out, longList, Long.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            value1 = in.getInt();
            value2 = in.getInt();
            value3 = in.getInt();
            // A BufferUnderflowException raised while reading the list is rethrown as
            // InvalidProtocolData, the same as one from the ints.
            ProtoPacker.unmarshall(in, longList, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}

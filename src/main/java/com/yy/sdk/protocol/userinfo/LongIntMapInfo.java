/*
 * Three ints followed by a map from long keys to int values, with one shared order for sizing,
 * writing and reading.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class LongIntMapInfo implements Marshallable {
    public static final int URI = 0x7f21d;
    
    public int value1;
    public int value2;
    public int value3;
    public HashMap<Long, Integer> map = new HashMap<Long, Integer>();

    @Override
    public int size2() {
        // 12 fixed bytes plus the packed size of the map, which depends on how ProtoPacker encodes
        // long keys and int values.
        return 4 + 4 + 4 + ProtoPacker.calcMarshallSize(map);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value1);
        out.putInt(value2);
        out.putInt(value3);
        ProtoPacker.marshall(out, map, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            value1 = in.getInt();
            value2 = in.getInt();
            value3 = in.getInt();
            // Both the key and value classes are given when reading, so that ProtoPacker produces
            // Long keys and Integer values.
            ProtoPacker.unmarshall(in, map, Long.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}

/*
 * Three ints followed by a string-to-string map. marshall and unmarshall come before size2, but
 * all three agree on the order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class StringMapInfo implements Marshallable {
    
    public static final int URI = 0x7e81d;
    
    public int value1;
    public int value2;
    public int value3;
    public HashMap<String, String> map = new HashMap<String, String>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value1);
        out.putInt(value2);
        out.putInt(value3);
        ProtoPacker.marshall(out, map, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            value1 = in.getInt();
            value2 = in.getInt();
            value3 = in.getInt();
            // Both the key and value classes are String, matching the String.class given when
            // writing.
            ProtoPacker.unmarshall(in, map, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size2() {
        // 12 is the three 4-byte ints. For example, a map packed to 40 bytes gives 52.
        return 12 + ProtoPacker.calcMarshallSize(map);
    }

}

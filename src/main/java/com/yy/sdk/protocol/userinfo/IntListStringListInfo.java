/*
 * Three ints followed by an integer list and then a string list, in one fixed order for sizing,
 * writing and reading.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IntListStringListInfo implements Marshallable {
    public static final int URI = 0x7ea1d;
    
    public int value1;
    public int value2;
    public int value3;
    public List<Integer> intList = new ArrayList<Integer>();
    /**
     * This is declared as ArrayList while intList is a List. Both are passed to ProtoPacker as the
     * objects to fill, and nothing is returned.
     */
    public ArrayList<String> stringList = new ArrayList<String>();

    @Override
    public int size2() {
        // 12 bytes for the three ints plus each list's packed size. Each list is sized on its own
        // because each is written on its own.
        return 4 + 4 + 4 + ProtoPacker.calcMarshallSize(intList) + ProtoPacker.calcMarshallSize(stringList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value1);
        out.putInt(value2);
        out.putInt(value3);
        ProtoPacker.marshall(out, intList, Integer.class);
        ProtoPacker.marshall(out, stringList, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            value1 = in.getInt();
            value2 = in.getInt();
            value3 = in.getInt();
            ProtoPacker.unmarshall(in, intList, Integer.class);
            // The string list is read only after the int list, so a malformed int list shifts
            // where the strings are taken from.
            ProtoPacker.unmarshall(in, stringList, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}

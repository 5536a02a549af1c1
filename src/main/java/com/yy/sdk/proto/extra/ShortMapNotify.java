/*
 * Decodes an incoming map of short keys to short values and identifies it with its uri constant.
 * It can only be received, since size2 and marshall throw.
 */
package com.yy.sdk.proto.extra;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class ShortMapNotify implements Marshallable {

    public static final int uri = 0x2F17;
    public HashMap<Short, Short> map = new HashMap();

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The class tokens tell ProtoPacker to read both keys and values as shorts and put them
        // into the existing map.
        ProtoPacker.unmarshall(in, map, Short.class, Short.class);
    }
}

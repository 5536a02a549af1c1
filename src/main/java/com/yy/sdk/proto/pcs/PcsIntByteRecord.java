/*
 * Five-byte record of an int count and a one-byte tag; unmarshall reads them in that order, and
 * size2 reports 4 + 1.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PcsIntByteRecord implements Marshallable {
    public int count;
    public byte tag;

    @Override
    public int size2() {
        return 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        count = in.getInt();
        tag = in.get();
    }
}

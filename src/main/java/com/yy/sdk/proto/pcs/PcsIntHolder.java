/*
 * marshall writes value as one 4-byte int, which is the size size2 reports.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PcsIntHolder implements Marshallable {

    public int value;

    @Override
    public int size2() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(value);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }
}

/*
 * Send-only packet of three ints written in field order, 12 bytes in all; unmarshall throws, so it
 * cannot be decoded.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class ThreeIntPacket implements Marshallable {
    public int firstInt;
    public int secondInt;
    public int thirdInt;

    @Override
    public int size2() {
        // This must stay equal to the three putInt calls in marshall.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.firstInt);
        out.putInt(this.secondInt);
        out.putInt(this.thirdInt);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
}

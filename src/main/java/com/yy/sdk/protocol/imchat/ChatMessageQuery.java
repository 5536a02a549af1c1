/*
 * Send-only request of five ints followed by a short, 22 bytes in all. The write order is firstInt
 * through fifthInt, then shortField, which differs from the declaration order. unmarshall throws,
 * so instances are never decoded.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class ChatMessageQuery implements Marshallable {
    public static final int MAX_SIZE = 6176;
    public int firstInt;
    public int fourthInt;
    public int fifthInt;
    public short shortField;
    public int secondInt;
    public int thirdInt;

    @Override
    public int size2() {
        // 20 bytes for the five ints plus 2 for the short.
        return 22;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.firstInt);
        out.putInt(this.secondInt);
        out.putInt(this.thirdInt);
        out.putInt(this.fourthInt);
        out.putInt(this.fifthInt);
        out.putShort(this.shortField);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
}

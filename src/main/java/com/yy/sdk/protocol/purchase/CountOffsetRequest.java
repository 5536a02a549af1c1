/*
 * Builds an outgoing request with a version pair, a count and an offset after the standard header;
 * it is only encoded, so unmarshall always throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class CountOffsetRequest extends BasePurchaseMessage implements Marshallable {
    /**
     * Two shorts and two ints, 2 + 2 + 4 + 4 = 12 bytes, so size2 gives 24 with the header.
     */
    private static final int FIXED_SIZE = 12;
    public int count;
    public short majorVersion = 1;
    public short minorVersion = 1;
    public int offset;

    @Override
    public int size2() {
        return super.size2() + FIXED_SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        super.marshall(out);
        out.putShort(this.majorVersion);
        out.putShort(this.minorVersion);
        out.putInt(this.count);
        out.putInt(this.offset);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        throw new UnsupportedOperationException();
    }
}

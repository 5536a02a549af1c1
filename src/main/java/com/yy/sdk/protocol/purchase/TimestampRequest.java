/*
 * Builds an outgoing request with a version pair and a long timestamp after the standard header;
 * it is only encoded, so unmarshall always throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class TimestampRequest extends BasePurchaseMessage implements Marshallable {
    /**
     * Two shorts and a long, 2 + 2 + 8 = 12 bytes, so size2 gives 24 with the header.
     */
    private static final int BODY_SIZE = 12;
    public short majorVersion = 1;
    public short minorVersion = 1;
    public long timestamp;

    @Override
    public int size2() {
        return super.size2() + BODY_SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        super.marshall(out);
        out.putShort(this.majorVersion);
        out.putShort(this.minorVersion);
        out.putLong(this.timestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        throw new UnsupportedOperationException();
    }
}

/*
 * Builds an outgoing request of the standard header followed only by a major and a minor version,
 * both 1 by default; it is only encoded, so unmarshall always throws.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class VersionPairRequest extends BasePurchaseMessage implements Marshallable {

    /**
     * Two shorts of 2 bytes each, so size2 returns 12 + 4 = 16.
     */
    private static final int PAIR_SIZE = 4;
    public short majorVersion = (short) 1;
    public short minorVersion = (short) 1;
    @Override
    public int size2() {
        return super.size2() + PAIR_SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        super.marshall(out);
        out.putShort(this.majorVersion);
        out.putShort(this.minorVersion);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        throw new UnsupportedOperationException();
    }
}

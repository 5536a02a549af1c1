/*
 * Builds an outgoing payment request: the standard header, a version pair, a channel id and a
 * payer id, then the order number, product name and memo as ProtoPacker strings. It is only
 * encoded, so unmarshall always throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class PaymentRequest extends BasePurchaseMessage implements Marshallable {
    /**
     * Two shorts, an int and a long, 2 + 2 + 4 + 8 = 16 bytes; size2 adds the literal 16, not this
     * constant, so the two must change together.
     */
    private static final int FIXED_SIZE = 16;
    public int channelId;
    public short majorVersion = 1;
    public String memo;
    public short minorVersion = 1;
    public String orderNo;
    public long payerId;
    public String productName;

    @Override
    public int size2() {
        return ((((ProtoPacker.calcMarshallSize(this.orderNo) + 16) + super.size2()) + ProtoPacker.calcMarshallSize(this.productName)) + ProtoPacker.calcMarshallSize(this.memo));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The header must be written first, and the buffer needs at least size2 bytes remaining,
        // or a put throws BufferOverflowException.
        super.marshall(out);
        out.putShort(this.majorVersion);
        out.putShort(this.minorVersion);
        out.putInt(this.channelId);
        out.putLong(this.payerId);
        // The strings must follow the receiver's order: orderNo, productName, memo.
        ProtoPacker.marshall(out, this.orderNo);
        ProtoPacker.marshall(out, this.productName);
        ProtoPacker.marshall(out, this.memo);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        throw new UnsupportedOperationException();
    }
}

/*
 * Builds an outgoing product-info request: the standard header, a version pair, a flag and an
 * amount, then productId, productName, tag and remark as ProtoPacker strings. It is only encoded,
 * so unmarshall always throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class ProductInfoRequest extends BasePurchaseMessage implements Marshallable {
    /**
     * Three shorts and an int, 2 + 2 + 2 + 4 = 10 bytes; size2 adds the literal 10, so keep the
     * two in step.
     */
    private static final int FIXED_SIZE = 10;
    public int amount;
    public short flag;
    public short majorVersion = 1;
    public short minorVersion = 1;
    public String productId;
    public String productName;
    public String remark;
    public String tag;

    @Override
    public int size2() {
        return ((((ProtoPacker.calcMarshallSize(this.productId) + 10) + ProtoPacker.calcMarshallSize(this.productName)) + ProtoPacker.calcMarshallSize(this.tag)) + ProtoPacker.calcMarshallSize(this.remark)) + super.size2();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The header must go out before the body; the buffer needs at least size2 bytes remaining.
        super.marshall(out);
        out.putShort(this.majorVersion);
        out.putShort(this.minorVersion);
        out.putShort(this.flag);
        out.putInt(this.amount);
        // The four strings follow the fixed fields in this order, and size2 adds the sizes of the
        // same four strings.
        ProtoPacker.marshall(out, this.productId);
        ProtoPacker.marshall(out, this.productName);
        ProtoPacker.marshall(out, this.tag);
        ProtoPacker.marshall(out, this.remark);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        throw new UnsupportedOperationException();
    }
}

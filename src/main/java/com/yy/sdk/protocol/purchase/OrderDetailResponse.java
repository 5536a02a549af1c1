/*
 * Parses an order-detail reply: the standard header, then the order id, a status code and a
 * message string. The message is only decoded, so marshall always throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OrderDetailResponse extends BasePurchaseMessage implements Marshallable {
    /**
     * A long and a short, 8 + 2 = 10 bytes, added to the 12-byte header and the size ProtoPacker
     * reports for the message.
     */
    private static final int FIXED_SIZE = 10;
    public static final int MAGIC_NUMBER = 781256;
    public short statusCode;
    public String message;
    public long orderId = 0L;

    @Override
    public int size2() {
        return super.size2() + FIXED_SIZE + ProtoPacker.calcMarshallSize(this.message);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        try {
            // Reads the header first so the buffer position reaches the body; an underflow inside
            // the header is already wrapped there as InvalidProtocolData.
            super.unmarshall(in);
            this.orderId = in.getLong();
            this.statusCode = in.getShort();
            this.message = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

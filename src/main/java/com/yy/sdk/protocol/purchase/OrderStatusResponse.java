/*
 * Parses an order status reply: the standard header, then a timestamp, status, type, amount and a
 * memo string. isNotFound compares the decoded status with 404, so its answer means something only
 * after unmarshall has run. The reply is only decoded, so marshall always throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OrderStatusResponse extends BasePurchaseMessage implements Marshallable {
    /**
     * A long, two shorts and an int, 8 + 2 + 2 + 4 = 16 bytes, read before the memo.
     */
    private static final int FIXED_SIZE = 16;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int MAGIC_NUMBER = 781256;
    public int amount;
    public String memo;
    public short status;
    public long timestamp;
    public short type;

    public boolean isNotFound() {
        // Before any unmarshall, status is 0, so this returns false.
        return this.status == STATUS_NOT_FOUND;
    }

    @Override
    public int size2() {
        return (super.size2() + FIXED_SIZE) + ProtoPacker.calcMarshallSize(this.memo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        try {
            super.unmarshall(in);
            this.timestamp = in.getLong();
            this.status = in.getShort();
            this.type = in.getShort();
            this.amount = in.getInt();
            this.memo = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Defines the 12-byte header that starts every purchase message here: three ints, written and read
 * in the order requestId, appId, userId. Each subclass calls the superclass marshall or unmarshall
 * first, so the header always comes before the subclass body in the buffer.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BasePurchaseMessage implements Marshallable {
    public static final int CODE_1999 = 1999;
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;
    public static final int CODE_405 = 405;
    /**
     * This is an instance field, not a constant, so size2 returns whatever value the instance
     * holds; 12 is three 4-byte ints.
     */
    protected int HEADER_SIZE = 12;
    public int appId;
    public int requestId;
    public int userId;

    @Override
    public int size2() {
        return this.HEADER_SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.requestId);
        out.putInt(this.appId);
        out.putInt(this.userId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The wire order differs from the order the fields are declared in. If fewer than 12
            // bytes remain, any fields read before the shortfall keep their new values, and the
            // underflow is rethrown as InvalidProtocolData.
            this.requestId = in.getInt();
            this.appId = in.getInt();
            this.userId = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

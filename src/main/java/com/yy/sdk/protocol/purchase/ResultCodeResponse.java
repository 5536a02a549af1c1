/*
 * Parses a reply that carries only a short result code after the standard header; the reply is
 * only decoded, so marshall always throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.purchase;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ResultCodeResponse extends BasePurchaseMessage implements Marshallable {
    private static final int SHORT_SIZE = 2;
    public static final int MAGIC_NUMBER = 781256;
    public short resultCode;

    @Override
    public int size2() {
        // The header plus the 2-byte result code gives 14 bytes; the literal 2 is the same value
        // as SHORT_SIZE.
        return super.size2() + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            super.unmarshall(in);
            this.resultCode = in.getShort();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

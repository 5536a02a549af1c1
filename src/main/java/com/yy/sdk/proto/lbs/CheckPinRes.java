/*
 * Holds the lbs's reply to a pin check and moves it to and from a ByteBuffer as two ints, seqId
 * then resCode. marshall and unmarshall must keep the same field order, and size2 gives the byte
 * count to reserve before marshall.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The lbs's answer to CheckPinReq; resCode 200 when the pin is right.
 */
public class CheckPinRes implements Marshallable {
    public static final int URI = 257793;
    public int seqId;
    public int resCode;

    @Override
    public int size2() {
        // Two 4-byte ints, so the body is always 8 bytes.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            // A body shorter than 8 bytes surfaces as the checked InvalidProtocolData instead of
            // the unchecked underflow.
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Holds the phone-lookup reply as two ints and a long, always 16 bytes, written and read in the
 * same order.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The lbs's answer to RetrievePhoneReq: resCode and the phone number.
 */
public class RetrievePhoneRes implements Marshallable {
    public static final int URI = 259841;
    public int seqId;
    public int resCode;
    public long phoneNo;

    @Override
    public int size2() {
        // 16 = seqId 4 + resCode 4 + phoneNo 8.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        // phoneNo is an 8-byte long, so a body of 8 to 15 bytes fails only at this read.
        out.putLong(phoneNo);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            phoneNo = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encodes seqId, phone, pinCode and the two app strings, in that order, and decodes the same
 * layout.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Checks a pin code sent to phone without logging in (uri 257537; answered by CheckPinRes).
 */
public class CheckPinReq implements Marshallable {
    public static final int URI = 257537;
    public int seqId;
    public long phone;
    public int pinCode;
    public String appId;
    public String appSecret;

    @Override
    public int size2() {
        // 16 = seqId 4 + phone 8 + pinCode 4; with appId "ab" and appSecret "xyz" the body is 16 +
        // 4 + 5 = 25.
        return 16 + ProtoPacker.calcMarshallSize(appId) + ProtoPacker.calcMarshallSize(appSecret);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(phone);
        // pinCode is a plain 4-byte int placed between the long and the strings, so a leading zero
        // in a code is not kept.
        out.putInt(pinCode);
        ProtoPacker.marshall(out, appId);
        ProtoPacker.marshall(out, appSecret);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            phone = in.getLong();
            pinCode = in.getInt();
            appId = ProtoPacker.unmarshallString(in);
            appSecret = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            // An underflow part-way through leaves the fields read so far already updated.
            throw new InvalidProtocolData(e);
        }
    }
}

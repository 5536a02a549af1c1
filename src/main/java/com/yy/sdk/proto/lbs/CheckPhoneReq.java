/*
 * Encodes seqId, the phone as a long, and the appId and appSecret strings, and decodes them in the
 * same order.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks whether phone belongs to an account (uri 258049; answered by CheckPhoneRes).
 */
public class CheckPhoneReq implements Marshallable {
    public static final int URI = 258049;
    public int seqId;
    public long phone;
    public String appId;
    public String appSecret;

    @Override
    public int size2() {
        // 12 = 4-byte seqId + 8-byte phone; each string adds 2 bytes plus its encoded length.
        return 12 + ProtoPacker.calcMarshallSize(appId) + ProtoPacker.calcMarshallSize(appSecret);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        // phone travels as an 8-byte number, so any leading zeros of a dialled number are not
        // kept.
        out.putLong(phone);
        ProtoPacker.marshall(out, appId);
        ProtoPacker.marshall(out, appSecret);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            phone = in.getLong();
            appId = ProtoPacker.unmarshallString(in);
            appSecret = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            // A short buffer ends here whether it runs out in the fixed fields or in the strings,
            // with earlier fields already set.
            throw new InvalidProtocolData(e);
        }
    }
}

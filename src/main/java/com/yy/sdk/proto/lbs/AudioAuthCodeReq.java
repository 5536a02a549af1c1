/*
 * Encodes seqId, uid and the appId and appSecret strings under URI, and decodes the same layout
 * back in the same order.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks for a code read out by a voice call instead of an sms (uri 259073).
 */
public class AudioAuthCodeReq implements Marshallable {
    public static final int URI = 259073;
    public int seqId;
    public long uid;
    public String appId;
    public String appSecret;

    @Override
    public int size2() {
        // 12 = 4-byte seqId + 8-byte uid; with appId "ab" and a null appSecret the extra is 4 + 2,
        // giving 18.
        return 12 + ProtoPacker.calcMarshallSize(appId) + ProtoPacker.calcMarshallSize(appSecret);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(uid);
        ProtoPacker.marshall(out, appId);
        ProtoPacker.marshall(out, appSecret);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getLong();
            appId = ProtoPacker.unmarshallString(in);
            // A null string written by marshall comes back as "", because unmarshallString never
            // returns null.
            appSecret = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

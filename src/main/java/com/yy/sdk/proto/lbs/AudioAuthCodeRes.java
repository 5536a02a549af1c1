/*
 * Two ints followed by the authCode string, with size2, marshall and unmarshall all using that one
 * order.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The lbs's answer to AudioAuthCodeReq: resCode and the code.
 */
public class AudioAuthCodeRes implements Marshallable {
    public static final int URI = 259329;
    public int seqId;
    public int resCode;
    public String authCode;

    @Override
    public int size2() {
        // 8 = seqId + resCode; an empty or null authCode adds only its 2-byte length.
        return 8 + ProtoPacker.calcMarshallSize(authCode);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoPacker.marshall(out, authCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            // A string length past the remaining bytes also surfaces as BufferUnderflowException
            // and is rewrapped here.
            authCode = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

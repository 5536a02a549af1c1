/*
 * Encodes and decodes four ints, uid, appId, value3 and value4, as a fixed 16-byte message.
 */
package com.yy.sdk.protocol.push;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Four ints in fixed order on the wire.
 */
public class InvalidTokenReq implements Marshallable {
    public static final int URI = 0x21c1d;
    
    public int uid;
    public int appId;
    public int value3;
    public int value4;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        out.putInt(value3);
        out.putInt(value4);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // There is no try block here, so a short buffer surfaces as an unchecked
        // BufferUnderflowException rather than InvalidProtocolData.
        uid = in.getInt();
        appId = in.getInt();
        value3 = in.getInt();
        value4 = in.getInt();
    }

    @Override
    public int size2() {
        // 16 = four 4-byte ints.
        return 16;
    }

}

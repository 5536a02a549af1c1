/*
 * Encodes and decodes a token upload: uid and appId as ints, a one-byte tokenType, then the packed
 * token bytes. size2 counts 9 fixed bytes plus ProtoPacker's size for token.
 */
package com.yy.sdk.protocol.push;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Uploads the push token of this device (uri 134429; answered by 134685). tokenType tells
 * which push service issued it.
 */
public class UpdateTokenReq implements Marshallable {
    public static final int URI = 134429;
    /**
     * Possible values for the single tokenType byte.
     */
    public static final byte TYPE_FIRST_PUSH = 1;
    public static final byte TYPE_SECOND_PUSH = 2;
    public static final byte TYPE_THIRD_PUSH = 3;
    public int uid;
    public int appId;
    public byte tokenType;
    public byte[] token;

    @Override
    public int size2() {
        // 9 = 4 (uid) + 4 (appId) + 1 (tokenType byte).
        return 9 + ProtoPacker.calcMarshallSize(token);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        // Only one byte is written here, so the token's packed form starts at byte 9.
        out.put(tokenType);
        ProtoPacker.marshall(out, token);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            appId = in.getInt();
            tokenType = in.get();
            token = ProtoPacker.unmarshallBytes(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encodes and decodes an 8-byte request made of two ints, uid and then type.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks for the packets of one type that the server kept while the user was offline
 * (uri 769224; answered by OfflineMsgRes).
 */
public class OfflineMsgReq implements Marshallable {
    public static final int URI = 769224;
    public int uid;
    public int type;

    @Override
    public int size2() {
        // 8 = uid + type, each a 4-byte int.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            type = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

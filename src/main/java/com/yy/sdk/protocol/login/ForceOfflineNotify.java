/*
 * Encodes and decodes an 8-byte notice made of two ints, uid and then seq, in the same order both
 * ways.
 */
package com.yy.sdk.protocol.login;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Tells that this account was logged in elsewhere (uri 436); seq is that of the last
 * message the server took from this client.
 */
public class ForceOfflineNotify implements Marshallable {
    public static final int URI = 436;
    public int uid;
    public int seq;

    @Override
    public int size2() {
        // 8 = two 4-byte ints.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seq);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seq = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

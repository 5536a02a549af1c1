/*
 * Encodes a fixed 8-byte message of two ints, seq then resCode. marshall and unmarshall use the
 * same order, and size2 returns the constant.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The server's result for a group message that it detected as not delivered (uri 5507).
 */
public class DetectGroupMsgRes implements Marshallable {
    public static final int URI = 5507;
    public int seq;
    public int resCode;

    @Override
    public int size2() {
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seq);
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seq = in.getInt();
            // resCode is a full 4-byte int here, not the single byte used in the friend responses.
            resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encodes and decodes a fixed 14-byte acknowledgement: seqId, uid and msgId as ints, then a 2-byte
 * lang.
 */
package com.yy.sdk.protocol.officialmsg;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Acknowledges an OfficialMsg (uri 527133).
 */
public class OfficialMsgAck implements Marshallable {
    public static final int URI = 527133;
    public int seqId;
    public int uid;
    public int msgId;
    public short lang;

    @Override
    public int size2() {
        // 14 = three 4-byte ints + one 2-byte short.
        return 14;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(msgId);
        out.putShort(lang);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getInt();
            msgId = in.getInt();
            // lang is a short, so only 2 bytes are consumed here.
            lang = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

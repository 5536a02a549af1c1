/*
 * Decodes and encodes a fixed 24-byte reply to a group send. It holds seq and resCode as ints,
 * then preSendTime and sendTime as longs. A caller can pair the reply with its request through
 * seq, which SendGroupMsgReq also carries.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The server's answer to SendGroupMsgReq (uri 517763): the message's seq, the result
 * (200 sent) and the server's pre-send and send times.
 */
public class SendGroupMsgRes implements Marshallable {
    public static final int URI = 517763;
    public int seq;
    public int resCode;
    public long preSendTime;
    public long sendTime;

    @Override
    public int size2() {
        // 24 = two 4-byte ints + two 8-byte longs.
        return 24;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seq);
        out.putInt(resCode);
        out.putLong(preSendTime);
        out.putLong(sendTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seq = in.getInt();
            resCode = in.getInt();
            preSendTime = in.getLong();
            sendTime = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

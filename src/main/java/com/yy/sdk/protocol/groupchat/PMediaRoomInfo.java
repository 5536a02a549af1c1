/*
 * Encodes and decodes a fixed 28-byte push: seqId, uid and sid as ints, then msgId and sendTime as
 * longs. marshall and unmarshall use the same order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Push that a member left a group (uri 2691): who, from which group sid, and the
 * server's message id and send time.
 */
public class PMediaRoomInfo implements Marshallable {
    /**
     * The URI is given in decimal, unlike the hexadecimal PROTO_ID values of the classes above.
     */
    public static final int URI = 2691;
    public int seqId;
    public int uid;
    public int sid;
    public long msgId;
    public long sendTime;

    @Override
    public int size2() {
        // 28 = three 4-byte ints (seqId, uid, sid) + two 8-byte longs (msgId, sendTime).
        return 28;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(sid);
        out.putLong(msgId);
        out.putLong(sendTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getInt();
            sid = in.getInt();
            msgId = in.getLong();
            sendTime = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encodes and decodes a fixed 32-byte push. It holds four ints, sid, timestamp, adminUid and
 * kickedUid, then msgId and sendTime as longs. The read order in unmarshall mirrors marshall
 * exactly.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Push that an admin removed a member from a group (uri 521347); the group is
 * sid with its creation timestamp.
 */
public class PMediaRoomStatus implements Marshallable {
    public static final int URI = 521347;
    public int sid;
    /**
     * This timestamp is a 4-byte int, while msgId and sendTime below are 8-byte longs.
     */
    public int timestamp;
    public int adminUid;
    public int kickedUid;
    public long msgId;
    public long sendTime;

    @Override
    public int size2() {
        // 32 = four 4-byte ints + two 8-byte longs. It must be updated with any change to
        // marshall.
        return 32;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid);
        out.putInt(timestamp);
        out.putInt(adminUid);
        out.putInt(kickedUid);
        out.putLong(msgId);
        out.putLong(sendTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            sid = in.getInt();
            timestamp = in.getInt();
            adminUid = in.getInt();
            kickedUid = in.getInt();
            msgId = in.getLong();
            sendTime = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

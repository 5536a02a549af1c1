/*
 * Holds the customer service room entry result in a fixed 29-byte layout. marshall writes and
 * unmarshall reads uid, seqId, opRes, roomId, owner, sid and userCount in one order, and decoding
 * reports a short buffer as InvalidProtocolData.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The result of LoginCustomerServiceRoomReq: the room given, its owner, sid and
 * number of users.
 */
public class LoginServiceRoomRes implements Marshallable {
    public static final int URI = 263817;
    public int uid;
    public int seqId;
    public byte opRes;
    public long roomId;
    public int owner;
    public int sid;
    public int userCount;

    @Override
    public int size2() {
        // 4 (uid) + 4 (seqId) + 1 (opRes) + 8 (roomId) + 4 (owner) + 4 (sid) + 4 (userCount) = 29.
        return 29;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.put(opRes);
        out.putLong(roomId);
        out.putInt(owner);
        out.putInt(sid);
        out.putInt(userCount);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            // opRes is a single byte, so roomId begins at offset 9; dropping or widening this byte
            // shifts every later field.
            opRes = in.get();
            roomId = in.getLong();
            owner = in.getInt();
            sid = in.getInt();
            userCount = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

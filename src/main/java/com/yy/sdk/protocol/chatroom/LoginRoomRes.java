/*
 * Carries the room entry result as eight header bytes (uid, seqId) and four single status bytes.
 * marshall and unmarshall use the same order, and a short buffer during decoding becomes
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The result of LoginRoomReq: opRes, whether the owner is in the room (1), the room
 * type (2 a group's room) and whether the user is in that group (1).
 */
public class LoginRoomRes implements Marshallable {
    public static final int URI = 259721;
    public int uid;
    public int seqId;
    public byte opRes;
    public byte ownerInRoom;
    public byte roomType;
    public byte imInGroup;

    @Override
    public int size2() {
        // 4 + 4 for uid and seqId plus 1 each for opRes, ownerInRoom, roomType and imInGroup gives
        // 12; nothing here is variable length.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.put(opRes);
        out.put(ownerInRoom);
        out.put(roomType);
        out.put(imInGroup);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            // The four status bytes are read raw with no check, so any byte is kept as it is,
            // including ones outside the values the class comment lists.
            opRes = in.get();
            ownerInRoom = in.get();
            roomType = in.get();
            imInGroup = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Holds the create-room reply. The fields are read and written in the order uid, seqId, a one-byte
 * resCode, roomId, sid, so the body is always 21 bytes.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The server's answer to creating a chat room: the new room's id and sid, or a
 * resCode other than 0.
 */
public class CreateChatRoomRes implements Marshallable {
    public static final int URI = 256649;
    public int uid;
    public int seqId;
    public byte resCode;
    public long roomId;
    public int sid;

    @Override
    public int size2() {
        // 21 = uid 4 + seqId 4 + resCode 1 + roomId 8 + sid 4.
        return 21;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        // resCode is one byte here, so values above 127 read back negative.
        out.put(resCode);
        out.putLong(roomId);
        out.putInt(sid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            resCode = in.get();
            roomId = in.getLong();
            sid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

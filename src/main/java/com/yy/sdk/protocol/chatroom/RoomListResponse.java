/*
 * Decode-only reply: a 9-byte header of uid, seqId and a one-byte resCode, followed by a RoomInfo
 * list that ProtoPacker decodes into roomInfos. size2 and marshall throw
 * UnsupportedOperationException, so this type cannot be encoded.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RoomListResponse implements Marshallable {
    public static final int URI = 261257;
    public int uid;
    public int seqId;
    public byte resCode;
    /**
     * Starts non-null so unmarshall can add to it directly; use a fresh response for each decode
     * so lists from different replies are not mixed.
     */
    public ArrayList<RoomInfo> roomInfos = new ArrayList<>();
    public RoomListResponse() {
    }

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // The header must be read first because the list begins right after resCode; a short
        // header raises InvalidProtocolData with the fields read so far kept.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.get();
            // Entries are appended to the existing roomInfos, so reusing an instance keeps earlier
            // rooms.
            ProtoPacker.unmarshall(byteBuffer, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Receive-only room search result. unmarshall reads uid, seqId and opRes, then hands the rest of
 * the buffer to ProtoPacker to fill roomInfos with RoomInfo entries. size2 and marshall always
 * throw UnsupportedOperationException. A short buffer while decoding becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SearchRoomRes implements Marshallable {
    public static final int URI = 258697;
    public int uid;
    public int seqId;
    public byte opRes;
    /**
     * Initialized to an empty list so unmarshall can append into it without a null check.
     */
    public ArrayList<RoomInfo> roomInfos = new ArrayList<>();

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
        // 9-byte header of uid, seqId and opRes, followed by the RoomInfo collection.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.opRes = byteBuffer.get();
            // Appends into roomInfos; a reused instance accumulates rooms.
            ProtoPacker.unmarshall(byteBuffer, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

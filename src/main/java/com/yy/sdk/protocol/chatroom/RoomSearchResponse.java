/*
 * Decode-only reply: a 9-byte header of uid, seqId and a one-byte opRes, followed by a RoomInfo
 * list that ProtoPacker decodes into roomInfos. size2 and marshall throw
 * UnsupportedOperationException, so the type cannot be encoded.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RoomSearchResponse implements Marshallable {
    public static final int URI = 259209;
    public int uid;
    public int seqId;
    public byte opRes;
    /**
     * Starts empty and non-null so unmarshall can add to it directly; decode into a new instance
     * to get only one reply's rooms.
     */
    public ArrayList<RoomInfo> roomInfos = new ArrayList<>();
    public RoomSearchResponse() {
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
        // The header is read before the list because the list starts right after opRes; a short
        // buffer raises InvalidProtocolData with earlier fields kept.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.opRes = byteBuffer.get();
            // Appends to roomInfos; a reused instance keeps its earlier entries.
            ProtoPacker.unmarshall(byteBuffer, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

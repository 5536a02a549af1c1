/*
 * Decode-only reply: unmarshall reads uid, seqId and a one-byte resCode, then a list of RoomInfo
 * entries that ProtoPacker decodes into roomInfos. size2 and marshall throw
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

public class RoomBriefResponse implements Marshallable {
    public static final int URI = 258185;
    public int uid;
    public int seqId;
    public byte resCode;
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
        // A short buffer surfaces as InvalidProtocolData; uid, seqId or resCode read before the
        // failure stay assigned.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.get();
            // Appends into roomInfos rather than replacing it.
            ProtoPacker.unmarshall(byteBuffer, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

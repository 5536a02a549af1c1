/*
 * Decode-only response giving a uid, a room id and a short-keyed map of MicUserStatus values.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PMicUserStatusListRes implements Marshallable {
    public static final int uri = 79241;
    public Map<Short, MicUserStatus> micUserStatuses = new HashMap<>();
    public int uid;
    public long roomId;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.roomId = in.getLong();
            // The map is read last, after 12 fixed bytes (uid 4, roomId 8), into the map the field
            // was initialised with.
            ProtoPacker.unmarshall(in, this.micUserStatuses, Short.class, MicUserStatus.class);
        } catch (BufferUnderflowException e) {
            // A short buffer is rethrown as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}

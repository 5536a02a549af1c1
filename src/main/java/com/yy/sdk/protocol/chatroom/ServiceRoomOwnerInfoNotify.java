/*
 * Carries the owner of a customer service room as a fixed 12-byte pair, roomId then owner, written
 * and read in the same order. A buffer shorter than 12 bytes fails decoding with
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Push naming the owner who serves a customer service room (inner broadcast type 79241).
 */
public class ServiceRoomOwnerInfoNotify implements Marshallable {
    public static final int URI = 79241;
    public long roomId;
    public int owner;

    @Override
    public int size2() {
        // 8 bytes for the long roomId plus 4 for owner.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(roomId);
        out.putInt(owner);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            roomId = in.getLong();
            owner = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

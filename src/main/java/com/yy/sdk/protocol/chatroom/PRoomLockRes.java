/*
 * Decode-only response holding a one-byte result for a room id.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PRoomLockRes implements Marshallable {
    public static final int uri = 2054275;
    public byte res;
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
            // Although res is declared first, the wire order is roomId (8 bytes) then res (1
            // byte), and a short buffer raises InvalidProtocolData.
            this.roomId = in.getLong();
            this.res = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

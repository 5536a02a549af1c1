/*
 * Decode-only response carrying a room id and a one-byte result.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PQuitMic implements Marshallable {
    public static final int uri = 2054019;
    public long roomId;
    public byte res;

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
        // The body is 9 bytes, the 8-byte roomId then the result byte, and fewer remaining bytes
        // raise InvalidProtocolData.
        try {
            this.roomId = in.getLong();
            this.res = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

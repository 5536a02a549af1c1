/*
 * Receive-only status message. unmarshall reads five ints and one status byte, 21 bytes in all, in
 * the order firstInt through fifthInt then statusByte, which differs from the declaration order.
 * size2 and marshall throw.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChatSyncStatus implements Marshallable {
    public static final int CMD_ID = 768456;
    public int firstInt;
    public int fourthInt;
    public int fifthInt;
    public int secondInt;
    public byte statusByte;
    public int thirdInt;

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
            this.firstInt = in.getInt();
            this.secondInt = in.getInt();
            this.thirdInt = in.getInt();
            this.fourthInt = in.getInt();
            this.fifthInt = in.getInt();
            // Any bytes after the status byte are left unread, so a longer message still decodes.
            this.statusByte = in.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

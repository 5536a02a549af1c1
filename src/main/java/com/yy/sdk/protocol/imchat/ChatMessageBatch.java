package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Receive-only record: five ints followed by a length-prefixed byte payload, read in exactly this
 * order.
 */
public class ChatMessageBatch implements Marshallable {
    public int firstInt;
    public int fifthInt;
    public int fourthInt;
    byte[] payload;
    public int secondInt;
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
            // The payload comes last, so its length prefix must directly follow the five ints.
            this.payload = ProtoPacker.unmarshallBytes(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // A short buffer is reported as InvalidProtocolData so callers handle one exception
            // type.
            throw new InvalidProtocolData(e);
        }
    }
}

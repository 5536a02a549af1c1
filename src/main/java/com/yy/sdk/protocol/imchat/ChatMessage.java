package com.yy.sdk.protocol.imchat;

import com.yy.iheima.util.AppLog;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Receive-only: an int, a length-prefixed payload, then another int.
 */
public class ChatMessage implements Marshallable {
    public int firstInt;
    public byte[] payload;
    public int thirdInt;

    @Override
    public int size2() {
        // 8 bytes for the two ints plus the payload as counted by calcBytesSize.
        return ProtoPacker.calcMarshallSize(this.payload) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.firstInt = in.getInt();
            this.payload = ProtoPacker.unmarshallBytes(in);
            // The last int comes after the payload, so a wrong payload length shifts it.
            this.thirdInt = in.getInt();
        } catch (BufferUnderflowException e) {
            AppLog.warn("app-network", "unmarshal PChatMessage buffer underflow", e);
            throw new InvalidProtocolData(e);
        }
    }
}

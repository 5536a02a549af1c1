package com.yy.sdk.protocol.imchat;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Receive-only: an int, a length-prefixed data, then another int.
 */
public class ChatMessage implements Marshallable {
    public int seq;
    public byte[] data;
    public int time;

    @Override
    public int size2() {
        // 8 bytes for the two ints plus the data as counted by calcBytesSize.
        return ProtoPacker.calcMarshallSize(this.data) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seq = in.getInt();
            this.data = ProtoPacker.unmarshallBytes(in);
            // The last int comes after the data, so a wrong data length shifts it.
            this.time = in.getInt();
        } catch (BufferUnderflowException e) {
            BigoLog.warn("app-network", "unmarshal PChatMessage buffer underflow", e);
            throw new InvalidProtocolData(e);
        }
    }
}

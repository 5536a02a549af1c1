package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Two ints, a short and a flag byte, giving a fixed 11-byte encoding: 4+4+2+1.
 */
public class FriendShortFlagPacket implements Marshallable {
    public static final int URI = 136733;
    public int clientId;
    public byte flag;
    public int requestId;
    public short shortValue;

    @Override
    public int size2() {
        return 11;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Request id is written first; unmarshall reads the fields in this exact order.
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        out.putShort(this.shortValue);
        out.put(this.flag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.shortValue = in.getShort();
            this.flag = in.get();
        } catch (BufferUnderflowException e) {
            // Fewer than 11 bytes is reported as invalid protocol data.
            throw new InvalidProtocolData(e);
        }
    }
}

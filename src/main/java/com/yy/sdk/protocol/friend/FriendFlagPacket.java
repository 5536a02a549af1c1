package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Three ints plus one flag byte, giving a fixed 13-byte encoding: 4+4+4+1.
 */
public class FriendFlagPacket implements Marshallable {
    public static final int URI = 521501;
    public int clientId;
    public byte flag;
    public int requestId;
    public int seqNo;

    @Override
    public int size2() {
        return 13;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Request id is written first; unmarshall reads the fields in this same order.
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        out.putInt(this.seqNo);
        out.put(this.flag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.seqNo = in.getInt();
            this.flag = in.get();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 13 bytes is reported as invalid protocol data.
            throw new InvalidProtocolData(e);
        }
    }
}

package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChatMessageBody implements Marshallable {
    /**
     * 26 bytes = four ints (16) + flag short (2) + timestamp long (8); the payload and its prefix
     * are counted by calcBytesSize.
     */
    private static final int BASE_SIZE = 26;
    public static final int MAX_SIZE = 800;
    public int firstInt;
    public boolean flag;
    public int fourthInt;
    public byte[] payload;
    public int secondInt;
    public int thirdInt;
    public long timestamp;

    @Override
    public int size2() {
        // With a 10-byte payload, the total is calcBytesSize(payload) + 26.
        return ProtoPacker.calcMarshallSize(this.payload) + 26;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.firstInt);
        out.putInt(this.secondInt);
        out.putInt(this.thirdInt);
        ProtoPacker.marshall(out, this.payload);
        out.putInt(this.fourthInt);
        // The flag is sent as a short.
        if (this.flag) {
            out.putShort((short) 1);
        } else {
            out.putShort((short) 0);
        }
        out.putLong(this.timestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.firstInt = in.getInt();
            this.secondInt = in.getInt();
            this.thirdInt = in.getInt();
            this.payload = ProtoPacker.unmarshallBytes(in);
            this.fourthInt = in.getInt();
            // Any nonzero short reads as true, although marshall only writes 0 or 1.
            if (in.getShort() != (short) 0) {
                this.flag = true;
            } else {
                this.flag = false;
            }
            this.timestamp = in.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

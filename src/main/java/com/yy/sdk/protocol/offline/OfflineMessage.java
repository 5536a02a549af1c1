package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Receive-only record: five ints followed by a length-prefixed byte payload, read in exactly this
 * order.
 */
public class OfflineMessage implements Marshallable {
    public int uri;
    public int fifthInt;
    public int time;
    public byte[] payload;
    public int seq;
    public int uid;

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
            this.uri = in.getInt();
            this.seq = in.getInt();
            this.uid = in.getInt();
            this.time = in.getInt();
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

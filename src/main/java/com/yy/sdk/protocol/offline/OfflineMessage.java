/*
 * Encodes and decodes one kept packet. It writes uri, seq, uid, time and fifthInt as five ints,
 * followed by the packed payload. size2 counts 20 fixed bytes plus ProtoPacker's payload size. It
 * also serves as the element type of OfflineMsgRes's list, and it is Serializable.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A packet kept by the server while the user was offline: five ints followed by a length-prefixed
 * byte payload, in exactly this order.
 */
public class OfflineMessage implements Marshallable, Serializable {
    private static final long serialVersionUID = 1;
    public int uri;
    /**
     * Declaration order differs from wire order. marshall and unmarshall alone fix the byte
     * layout.
     */
    public int fifthInt;
    public int time;
    public byte[] payload;
    public int seq;
    public int uid;

    @Override
    public int size2() {
        // 20 = five 4-byte ints, plus the packed payload.
        return 20 + ProtoPacker.calcMarshallSize(this.payload);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uri);
        out.putInt(this.seq);
        out.putInt(this.uid);
        out.putInt(this.time);
        out.putInt(this.fifthInt);
        // Returns whatever ProtoPacker.marshall returns, which ends the write with the payload.
        return ProtoPacker.marshall(out, this.payload);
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
            // The stack trace is printed before the exception is wrapped and rethrown.
            e.printStackTrace();
            // A short buffer is reported as InvalidProtocolData so callers handle one exception
            // type.
            throw new InvalidProtocolData(e);
        }
    }
}

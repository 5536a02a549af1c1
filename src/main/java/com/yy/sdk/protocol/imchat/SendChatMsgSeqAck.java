/*
 * Decodes a chat message acknowledgement: five ints, a one-byte ackType and a sixth int. The
 * fields are declared in a different order from the one read off the wire. The wire order is uid,
 * seq, prevSeq, serverSeq, fifthInt, ackType, sixthInt, and it is fixed by unmarshall alone.
 * Encoding is unsupported.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Receive-only ack: five ints, one status byte, then a sixth int.
 */
public class SendChatMsgSeqAck implements Marshallable {
    public static final int CMD_ID = 5920;
    private static final int HEADER_SIZE = 21;
    public static final byte STATE_A = (byte) 0;
    public static final byte STATE_B = (byte) 1;
    public static final byte STATE_C = (byte) 2;
    public int uid;
    public int serverSeq;
    public int fifthInt;
    /**
     * Declaration order here does not match wire order. Only the sequence in unmarshall decides
     * which bytes land in which field.
     */
    public int seq;
    public byte ackType;
    public int sixthInt;
    public int prevSeq;

    @Override
    public int size2() {
        // 21 = six 4-byte ints + one status byte.
        return 21;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.seq = in.getInt();
            this.prevSeq = in.getInt();
            this.serverSeq = in.getInt();
            this.fifthInt = in.getInt();
            // The status byte sits between the fifth and sixth ints, so the last int is not 4-byte
            // aligned; the read order must stay.
            this.ackType = in.get();
            this.sixthInt = in.getInt();
        } catch (BufferUnderflowException e) {
            // Underflow is logged and rethrown as InvalidProtocolData.
            BigoLog.warn("app-network", "unmarshal PCS_MultiRouteChatMsgAck buffer underflow", e);
            // The warning is logged first so the underflow is recorded even if the caller swallows
            // the checked exception.
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Extends the uid/seq cursor with a ChatPacketFlags header in front and, behind it, a payload with
 * a length prefix, an int and an ackType byte. marshall writes header, cursor, payload, firstInt2
 * and ackType in that order. unmarshall reads the same order but treats the last two as optional,
 * leaving them unchanged if the buffer ends early.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChatSeqWithPriority extends ChatSeqCursor implements Marshallable {
    public static final int CMD_ID = 3616;
    public static final byte KIND_A = (byte) 0;
    public static final byte KIND_B = (byte) 1;
    public static final byte KIND_C = (byte) 2;
    public static final byte PRIORITY_HIGH = (byte) 1;
    public static final byte PRIORITY_LOW = (byte) 0;
    public int firstInt2;
    public ChatPacketFlags header = new ChatPacketFlags();
    /**
     * setPriority keeps the priority in the top two bits and leaves the low six bits as they were.
     */
    public byte ackType;
    public byte[] payload;

    public ChatSeqWithPriority() {
        this.header.setNibble(0);
        this.header.setByte2(0);
        this.header.setFlag(true);
    }

    // Stores the priority in the top two bits, keeping the lower six.
    public void setPriority(byte priority) {
        // For example, ackType 0x05 with priority 1 gives (0x05 & 63) | 0x40 = 0x45. Only the low
        // two bits of the priority survive the shift into a byte.
        this.ackType = (byte) (this.ackType & 63);
        this.ackType = (byte) (this.ackType | ((byte) (priority << 6)));
    }

    @Override
    public int size2() {
        // 5 = firstInt2 (4) + ackType (1); the header gives 4 and the cursor 8 more.
        return ((super.size2() + this.header.size2()) + ProtoPacker.calcMarshallSize(this.payload)) + 5;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        this.header.marshall(out);
        super.marshall(out);
        ProtoPacker.marshall(out, this.payload);
        out.putInt(this.firstInt2);
        out.put(this.ackType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.header.unmarshall(in);
            super.unmarshall(in);
            this.payload = ProtoPacker.unmarshallBytes(in);
            if (in.remaining() >= 4) {
                this.firstInt2 = in.getInt();
            }
            if (in.remaining() >= 1) {
                this.ackType = in.get();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Wraps a ChatMessageBody between a four-byte ChatPacketFlags header and three trailing fields:
 * clientVersion, lang and prevSeq. marshall and unmarshall handle the header first, then the
 * superclass, then the trailing fields, and that order must match on both sides.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChatMessageWithFlags extends ChatMessageBody implements Marshallable {
    public static final int CMD_ID = 3360;
    public int clientVersion;
    public ChatPacketFlags header = new ChatPacketFlags();
    public short lang;
    public int prevSeq = -1;

    /**
     * Each new instance starts with the nibble and byte 2 cleared and the top flag bit set; the
     * other header bits keep their default of 0.
     */
    public ChatMessageWithFlags() {
        this.header.setNibble(0);
        this.header.setByte2(0);
        this.header.setFlag(true);
    }

    @Override
    public int size2() {
        // 10 = clientVersion (4) + lang (2) + prevSeq (4).
        return (super.size2() + this.header.size2()) + 10;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        this.header.marshall(out);
        super.marshall(out);
        out.putInt(this.clientVersion);
        out.putShort(this.lang);
        out.putInt(this.prevSeq);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.header.unmarshall(in);
            super.unmarshall(in);
            // Trailing fields are optional on the wire.
            if (in.remaining() >= 4) {
                this.clientVersion = in.getInt();
            }
            if (in.remaining() >= 2) {
                this.lang = in.getShort();
            }
            if (in.remaining() >= 4) {
                this.prevSeq = in.getInt();
            } else {
                this.prevSeq = 0;
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

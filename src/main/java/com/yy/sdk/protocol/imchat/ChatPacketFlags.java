package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Packed header word: bits 0-7 byte0, 8-15 byte1, 16-23 byte2,
 * 24-27 nibble, 28-30 type, bit 31 flag.
 */
public class ChatPacketFlags implements Marshallable {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public int bits;

    public void setByte2(int level) {
        // The mask clears bits 16-23 only; the new value is masked to that byte so overflow cannot
        // touch other fields.
        this.bits &= -16711681;
        this.bits |= (level << 16) & 16711680;
    }

    public void setByte1(int mode) {
        this.bits &= -65281;
        this.bits |= (mode << 8) & 65280;
    }

    public void setType(int type) {
        // Keeps bits 0-27 and the flag at bit 31; a type of 8 or more loses its high bits.
        this.bits &= -1879048193;
        this.bits |= (type << 28) & 1879048192;
    }

    public void setFlag(boolean flag) {
        // Clears bit 31 first, so passing false always leaves the flag off.
        this.bits &= Integer.MAX_VALUE;
        if (flag) {
            this.bits |= Integer.MIN_VALUE;
        }
    }

    public int getByte0() {
        return this.bits & 255;
    }

    public int getType() {
        // The & 7 keeps the flag at bit 31, and the sign bit that the shift copies, out of the type.
        return (this.bits >> 28) & 7;
    }

    public boolean isFlag() {
        // Bit 31 is the sign bit, so the shift alone would give -1; & 1 turns it into 0 or 1.
        return ((this.bits >> 31) & 1) != 0;
    }

    public int getByte1() {
        return (this.bits >> 8) & 255;
    }

    public void setNibble(int hi) {
        // Clears bits 24-27 only; a value of 16 or more loses its high bits.
        this.bits &= -251658241;
        this.bits |= (hi << 24) & 251658240;
    }

    public int getNibble() {
        return (this.bits >> 24) & 15;
    }

    // Sets the low byte and mirrors the same value into the nibble.
    void setByte0(int nibble) {
        this.bits &= -256;
        this.bits |= nibble & 255;
        // The nibble keeps only the low four bits, so 0x25 stores 0x25 in byte0 and 5 in the
        // nibble.
        setNibble(nibble);
    }

    public int getByte2() {
        return (this.bits >> 16) & 255;
    }

    @Override
    public int size2() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.bits);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.bits = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

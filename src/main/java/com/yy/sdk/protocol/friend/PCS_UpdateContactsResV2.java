/*
 * Encodes a contact update result as a fixed 11-byte message: appId, uid, a 2-byte seqId and a
 * resCode byte. It has the same header as the contact sync responses but no payload after it, so
 * size2 returns a constant and unmarshall reads nothing past resCode.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Two ints, a short and a resCode byte, giving a fixed 11-byte encoding: 4+4+2+1.
 */
public class PCS_UpdateContactsResV2 implements Marshallable {
    public static final int URI = 136733;
    public int uid;
    public byte resCode;
    public int appId;
    public short seqId;

    @Override
    public int size2() {
        return 11;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Request id is written first; unmarshall reads the fields in this exact order.
        out.putInt(this.appId);
        out.putInt(this.uid);
        // seqId is a short, not an int, so it takes bytes 8 and 9 and resCode lands at byte 10.
        out.putShort(this.seqId);
        out.put(this.resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getShort();
            this.resCode = in.get();
        } catch (BufferUnderflowException e) {
            // Fewer than 11 bytes is reported as invalid protocol data.
            throw new InvalidProtocolData(e);
        }
    }
}

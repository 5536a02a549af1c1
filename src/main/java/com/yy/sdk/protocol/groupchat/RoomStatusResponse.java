/*
 * Decodes a room status reply: uid, seqId, roomId, userCount and a one-byte resCode. size2 and
 * marshall throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomStatusResponse implements Marshallable {
    public static final int URI = 672131;
    public int userCount;
    public byte resCode;
    public long roomId;
    public int seqId;
    public int uid;

    public RoomStatusResponse() {}

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.uid = bb.getInt();
            this.seqId = bb.getInt();
            this.roomId = bb.getLong();
            // userCount comes before the one-byte resCode, giving 21 bytes in total.
            this.userCount = bb.getInt();
            // resCode is a signed byte, so wire values 128 to 255 read as -128 to -1.
            this.resCode = bb.get();
        } catch (BufferUnderflowException e) {
            // A short buffer ends the decode here, and the fields read before the failure are
            // already overwritten.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Prints every field as a signed number, without the unsigned masking that some sibling
        // types use.
        return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId + " userCount = " + this.userCount + " resCode = " + this.resCode;
    }
}

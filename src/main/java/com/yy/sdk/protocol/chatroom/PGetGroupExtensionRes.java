/*
 * Response read as a group id, sequence id, result code and an extension string, in that order.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGetGroupExtensionRes implements Marshallable {
    public static final int uri = 526211;
    public long gid;
    public String extension;
    public int resCode;
    public int seqId;

    @Override
    public int size2() {
        // Adds the string's packed size to gid (8), seqId (4) and resCode (4), so if
        // calcMarshallSize returns 10, size2 returns 26.
        return ProtoPacker.calcMarshallSize(extension) + 8 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.gid = in.getLong();
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            // The variable-length string comes last, after the fixed 16 bytes.
            this.extension = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // seqId is masked to its unsigned value, so a raw -1 prints as 4294967295.
        return "PGetGroupExtensionRes gid=" + this.gid + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", resCode = " + this.resCode + "extension =" + this.extension;
    }
}

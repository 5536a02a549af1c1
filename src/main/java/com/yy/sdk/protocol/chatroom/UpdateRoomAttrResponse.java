/*
 * Decode-only reply of 17 bytes: uid, seqId, an 8-byte roomId and a one-byte resCode. size2 and
 * marshall throw UnsupportedOperationException. toString gives one line with all four fields.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UpdateRoomAttrResponse implements Marshallable {
    public static final int URI = 257161;
    public int uid;
    public int seqId;
    public long roomId;
    public byte resCode;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // A short buffer raises InvalidProtocolData, and the fields read before it keep their new
        // values.
        try {
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.roomId = byteBuffer.getLong();
            this.resCode = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override // java.lang.Object
    public String toString() {
        // resCode is a signed byte, so wire values of 128 and above print as negatives; for
        // example 0xFF shows as -1.
        return "PCS_WeihuiUpdateRoomAttrRes [uid=" + this.uid + ", seqId=" + this.seqId + ", roomId=" + this.roomId + ", resCode=" + ((int) this.resCode) + "]";
    }
}

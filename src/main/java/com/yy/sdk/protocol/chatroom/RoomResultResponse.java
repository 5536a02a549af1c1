/*
 * Decode-only reply of 9 bytes carrying uid, seqId and a one-byte opRes result. size2 and marshall
 * throw UnsupportedOperationException, so the type can be read but not encoded.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomResultResponse implements Marshallable {
    public static final int URI = 260233;
    public int uid;
    public int seqId;
    public byte opRes;
    public RoomResultResponse() {
    }

    /*
     server specific bytes：4 int32-uid：4 int32-seqId ：1 char-opRes
     */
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
        // On underflow InvalidProtocolData wraps the cause; uid and seqId may already be set when
        // opRes is missing.
        try {
            // Layout is 4-byte uid, 4-byte seqId, 1-byte opRes, 9 bytes in total.
            this.uid = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.opRes = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

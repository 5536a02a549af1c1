/*
 * Decode-only response with room id, sequence id, operation result, seat number, operation type
 * and a status byte.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdateRoomMode implements Marshallable {
    public static final int uri = 2048643;
    public long roomId;
    public short operateType;
    public byte status;
    public int seqId;
    public int opRes;
    public short seatNum;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The wire order is roomId 8, seqId 4, opRes 4, seatNum 2, operateType 2, status 1, 21
            // bytes in all, unlike the declaration order; underflow becomes InvalidProtocolData.
            this.roomId = in.getLong();
            this.seqId = in.getInt();
            this.opRes = in.getInt();
            this.seatNum = in.getShort();
            this.operateType = in.getShort();
            this.status = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

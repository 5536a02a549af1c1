/*
 * Holds the friend-room-count reply as four ints in a fixed order, always 16 bytes.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The number of chat rooms the user's friends are in; resCode 0 is success.
 */
public class GetFriendRoomNumRes implements Marshallable {
    public static final int URI = 257673;
    public int uid;
    public int seqId;
    public int resCode;
    public int number;

    @Override
    public int size2() {
        // 16 = uid, seqId, resCode and number at 4 bytes each.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        // Same uid-then-seqId order as the request, so the two can be matched field for field.
        out.putInt(seqId);
        out.putInt(resCode);
        out.putInt(number);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            resCode = in.getInt();
            number = in.getInt();
        } catch (BufferUnderflowException e) {
            // A body shorter than 16 bytes surfaces here as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encode-only request: uid and seqId, then the roomIds list, which ProtoPacker writes as Long
 * elements. unmarshall throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RoomUserIdsRequest implements Marshallable {
    public static final int URI = 258953;
    public int uid;
    public int seqId;
    public ArrayList<Long> roomIds = new ArrayList<>();
    public RoomUserIdsRequest() {
    }

    @Override
    public int size2() {
        // 8 covers uid and seqId; calcMarshallSize gives the list's encoded size, which must match
        // what marshall writes.
        return ProtoPacker.calcMarshallSize(roomIds) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(uid);
        byteBuffer.putInt(seqId);
        ProtoPacker.marshall(byteBuffer, roomIds, Long.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Encode-only request: a 16-byte header (uid, seqId, 8-byte roomId) followed by the kickUids list,
 * which ProtoPacker writes as Integer elements. unmarshall throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RoomUidsRequest implements Marshallable {
    public static final int URI = 260489;
    public int uid;
    public int seqId;
    public long roomId;
    public List<Integer> kickUids = new ArrayList<>();

    public RoomUidsRequest() {
    }

    @Override
    public int size2() {
        // 16 is 4 uid + 4 seqId + 8 roomId; calcMarshallSize supplies the list's own encoded size,
        // and the total must match what marshall writes.
        return ProtoPacker.calcMarshallSize(this.kickUids) + 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putLong(this.roomId);
        // Integer.class tells ProtoPacker how to write each element and must match the list's
        // element type.
        ProtoPacker.marshall(byteBuffer, this.kickUids, Integer.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

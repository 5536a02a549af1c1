/*
 * Encode-only request carrying uid, seqId and a room name string.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PSendRoomTip implements Marshallable {
    public static final int uri = 256393;
    public String roomName;
    public int uid;
    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        // The variable-length string is written after the two ints.
        ProtoPacker.marshall(out, this.roomName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size2() {
        // 8 fixed bytes for uid and seqId plus the packed string, so a packed size of 12 gives 20.
        return ProtoPacker.calcMarshallSize(this.roomName) + 8;
    }
}

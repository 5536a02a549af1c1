/*
 * Outgoing room-enter request, encoded as uid, seqId and roomId. Decoding is unsupported.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomEnterRequest implements Marshallable {
    public static final int URI = 265097;
    public long roomId;
    public int seqId;
    public int uid;

    public RoomEnterRequest() {}

    @Override
    public int size2() {
        // 16 = uid 4 + seqId 4 + roomId 8; this value must follow any change to marshall.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.uid);
        bb.putInt(this.seqId);
        bb.putLong(this.roomId);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Prints the three fields as signed numbers, without masking.
        return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId;
    }
}

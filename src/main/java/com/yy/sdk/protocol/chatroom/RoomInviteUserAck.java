/*
 * Send-only message of three ints: marshall writes uid, seqId and toUid for the 12 bytes size2
 * reports, while unmarshall always throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomInviteUserAck implements Marshallable {
    public static final int URI = 262025;
    public int uid;
    public int seqId;
    public int toUid;
    /**
     * Fields start at 0 and nothing here checks them, so an unset field goes out as 0.
     */
    public RoomInviteUserAck() {
    }

    /*
     Specific bytes：4 uint32-uid：4 uint32-seqId ：4 uint32-toUid
     */
    @Override
    public int size2() {
        // 4 bytes uid + 4 bytes seqId + 4 bytes toUid = 12.
        return 12;
    }

    /*
     Specific bytes：4 uint32-uid：4 uint32-seqId ：4 uint32-toUid
     */
    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.toUid);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        // Request-only message; decoding is not supported.
        throw new UnsupportedOperationException();
    }
}

package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class RoomNameRequest implements Marshallable {
    public static final int URI = 258441;
    public int uid;
    public int seqId;
    public String searchKey;

    public RoomNameRequest() {
    }

    @Override
    public int size2() {
        // 8 bytes for uid and seqId plus the length-prefixed searchKey.
        return 8 + ProtoPacker.calcMarshallSize(this.searchKey);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.seqId);
        // searchKey is the only variable-length field and is written last.
        ProtoPacker.marshall(byteBuffer, this.searchKey);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}

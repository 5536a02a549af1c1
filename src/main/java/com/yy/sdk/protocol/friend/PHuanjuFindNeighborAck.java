/*
 * Acknowledges a find-neighbor request with appId, myUid and seqId as 4-byte ints, then a packed
 * content string. size2 adds the string's packed size to the 12 fixed bytes. marshall and
 * unmarshall use the same order, so the string is always the tail of the message.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Same layout as PHuanjuCancelFindNeighborReq: three ints, 12 bytes, then the content string, under a different
 * URI.
 */
public class PHuanjuFindNeighborAck implements Marshallable {
    public static final int URI = 26082;
    public int appId;
    public String content;
    public int myUid;
    public int seqId;

    @Override
    public int size2() {
        return 12 + ProtoPacker.calcMarshallSize(this.content);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        // myUid takes the second slot, the one that uid holds in the request packets.
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.content);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            this.content = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

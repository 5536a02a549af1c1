/*
 * Sends a find-neighbor request: appId, uid and seqId, then a packed nickName, then batchSize,
 * timestamp and a 2-byte count. Because the string sits in the middle, the offsets of the last
 * three fields depend on its packed length, so unmarshall must read the string before them. size2
 * counts 22 fixed bytes plus the string.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 22 fixed bytes are five ints (20) plus the two-byte count; the nickName sits between seqId and
 * batchSize.
 */
public class PHuanjuFindNeighborReq implements Marshallable {
    public static final int URI = 25826;
    public int appId;
    public int batchSize;
    public String nickName;
    public int uid;
    public short count;
    public int timestamp;
    public int seqId;

    @Override
    public int size2() {
        // Example: if nickName packs to 7 bytes, size2 returns 22 + 7 = 29.
        return 22 + ProtoPacker.calcMarshallSize(this.nickName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        // The variable-length nickName comes before batchSize, so the fields after it start at a
        // shifting offset.
        ProtoPacker.marshall(out, this.nickName);
        out.putInt(this.batchSize);
        out.putInt(this.timestamp);
        // count is the only 2-byte field and ends the message, so it is also read last.
        out.putShort(this.count);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.nickName = ProtoPacker.unmarshallString(in);
            this.batchSize = in.getInt();
            this.timestamp = in.getInt();
            this.count = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

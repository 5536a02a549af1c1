/*
 * Encodes a fixed 32-byte report request. It holds appId, roomId and seqNo as ints, uid and
 * timestamp as longs, and netType and platform as shorts, written in exactly that order. size2
 * returns the constant SIZE, so every field is fixed-width and nothing variable may be added
 * without changing SIZE.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Request only: 4+4+4+8+8+2+2 = 32 bytes. Decoding always throws.
 */
public class PMediaReportReq implements Marshallable {
    public static final int PROTO_ID = 0x7ED83;
    /**
     * 4 + 4 + 4 + 8 + 8 + 2 + 2 = 32. It must change with any field added to marshall.
     */
    private static final int SIZE = 4 + 4 + 4 + 8 + 8 + 2 + 2;
    public int appId;
    /**
     * roomId is a 4-byte int here, while PMediaFlagsInfo and PMediaInfoListRes carry it as an
     * 8-byte long.
     */
    public int roomId;
    public int seqNo;
    public long uid;
    public long timestamp;
    public short netType;
    public short platform;
    
    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        return SIZE;
    }
    
    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The field order fixes the byte offsets: three ints, two longs, then two shorts.
        out.putInt(appId);
        out.putInt(roomId);
        out.putInt(seqNo);
        out.putLong(uid);
        out.putLong(timestamp);
        out.putShort(netType);
        out.putShort(platform);
        return out;
    }
    
    /**
     * 从buffer解析.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Always throws, because this message is never decoded on this side.
        throw new UnsupportedOperationException();
    }

}

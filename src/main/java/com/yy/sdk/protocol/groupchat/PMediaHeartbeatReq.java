/*
 * Encodes a 16-byte heartbeat request: appId, netType and a timestamp, written in that order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Request only: 4 + 4 + 8 = 16 bytes. Decoding always throws.
 */
public class PMediaHeartbeatReq implements Marshallable {
    public static final int PROTO_ID = 0x7EC83;
    public int appId;
    /**
     * Here netType is a 4-byte int, while PMediaFlagsInfo and PMediaReportReq carry it as a 2-byte
     * short.
     */
    public int netType;
    public long timestamp;
    
    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        return 4 + 4 + 8;
    }
    
    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The order appId, netType, timestamp must match the 16-byte count in size2.
        out.putInt(appId)
			.putInt(netType)
			.putLong(timestamp);
        return out;
    }
    
    /**
     * 从buffer解析.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

}

/*
 * Encodes a 20-byte time request: appId, uid and netType as ints, then a long timestamp.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Request only: 4 + 4 + 4 + 8 = 20 bytes. Decoding always throws.
 */
public class PMediaTimeReq implements Marshallable {
    public static final int PROTO_ID = 0x7E883;
    public int appId;
    public int uid;
    public int netType;
    public long timestamp;
    
    @Override
    public int size2() {
        // 4 + 4 + 4 for appId, uid and netType, plus 8 for the long timestamp, gives 20.
        return 4 + 4 + 4 + 8;
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The order appId, uid, netType, timestamp sets the offsets the receiver reads.
        out.putInt(appId)
            .putInt(uid)
            .putInt(netType)
            .putLong(timestamp);
        
        return out;
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

}

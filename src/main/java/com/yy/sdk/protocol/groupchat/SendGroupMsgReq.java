/*
 * Encodes a group message send request. It holds sid, groupVersion and seq as ints, a short
 * msgType, and then the opaque payload bytes packed by ProtoPacker. Only the encoding side works,
 * and size2 must stay equal to what marshall writes.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * Request only; the fixed header is 4 + 4 + 4 + 2 = 14 bytes, followed by the packed payload.
 */
public class SendGroupMsgReq implements Marshallable {
    public static final int PROTO_ID = 0x7E583;
    public int sid;
    public int groupVersion;
    public int seq;
    public short msgType;
    /**
     * Opaque message bytes. This class never inspects them and only packs them after the header.
     */
    public byte[] payload;
    
    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        // 14 header bytes (three ints and one short) plus ProtoPacker's count for the payload. For
        // example, if that count is 24, the total is 38.
        return 4 + 4 + 4 + 2 + ProtoPacker.calcMarshallSize(payload);
    }
    
    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid)
            .putInt(groupVersion)
            .putInt(seq)
            .putShort(msgType);
        // The payload size comes from ProtoPacker.calcMarshallSize, so size2 and marshall must
        // both go through ProtoPacker.
        ProtoPacker.marshall(out, payload);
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

/*
 * Encodes a group member request: appId, uid, the packed userName, the opType short, the gid long,
 * the seqId int, then a packed set of Long ids. Only encoding is supported, and unmarshall throws.
 * gid and seqId default to 0 and gids to an empty set, so a request can be marshalled without
 * setting them.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * Request only; decoding always throws.
 */
public class PGroupMemberReq implements Marshallable {
    public static final int PROTO_ID = 0x7E383;
    public int appId;
    public int uid;
    public String userName;
    public short opType;
    public long gid = 0;
    public int seqId = 0;
    public HashSet<Long> gids = new HashSet<Long>();
    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        // The sum is 4 + 4 for the two ints, the string, 2 for opType, 8 for gid, 4 for
        // seqId, then the set. It must track the write order in marshall.
        return 4 + 4 + ProtoPacker.calcMarshallSize(userName) + 2 + 8 + 4 + ProtoPacker.calcMarshallSize(gids);
    }
    
    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId)
        .putInt(uid);
        // userName sits between uid and opType, so every field after it shifts with the string's
        // length. Example: if userName packs to 6 bytes and the set to n bytes, the size is 4 + 4
        // + 6 + 2 + 8 + 4 + n = 28 + n.
        ProtoPacker.marshall(out, userName);
        out.putShort(opType);
        out.putLong(gid)
           .putInt(seqId);
        // HashSet iteration order is unspecified, so the uids may be written in any order.
        ProtoPacker.marshall(out, gids, Long.class);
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

/*
 * Encodes and decodes a room's member list. It holds a result code, roomId, a nickname string,
 * ownerUid and a map of user info. Both directions use the same order, so the string's variable
 * length shifts the offset of ownerUid and of the map. size2 adds the 20 fixed bytes to
 * ProtoPacker's counts for the string and the map.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the request-only classes, every method here works, so the object can be both sent and
 * received.
 */
public class PMediaInfoListRes implements Marshallable {
    public static final int PROTO_ID = 0x4883;
    /**
     * Covers only the fixed fields resCode, roomId and ownerUid (4 + 8 + 8). The string and the
     * map are sized separately.
     */
    private static final int SIZE = 4 + 8 + 8;
    public int resCode;
    public long roomId;
    public String nickName;
    public long ownerUid;
    /**
     * Created at declaration so unmarshall has a map to fill, and size2 and marshall do not meet
     * null on a fresh object.
     */
    public Map<Integer, PMediaUserInfo> userInfoMap = new HashMap<Integer, PMediaUserInfo>();
    
    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        // For example, with resCode, roomId and ownerUid taking 20 bytes, the total is 20 + packed
        // nickName + packed map. Each term must match what marshall writes.
        return SIZE + ProtoPacker.calcMarshallSize(nickName) + ProtoPacker.calcMarshallSize(userInfoMap);
    }

    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // nickName sits between roomId and ownerUid, so ownerUid's offset depends on the string's
        // length.
        out.putInt(resCode);
        out.putLong(roomId);
        ProtoPacker.marshall(out, nickName);
        out.putLong(ownerUid);
        // The map is written last, so its length depends on nothing that follows.
        ProtoPacker.marshall(out, userInfoMap, PMediaUserInfo.class);
        return out;
    }

    /**
     * 从buffer解析.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();
            roomId = in.getLong();
            // Decodes nickName through the short-string reader. unmarshall must use the same
            // length encoding that marshall's ProtoPacker.marshall writes.
            nickName = ProtoPacker.unmarshallString(in);
            ownerUid = in.getLong();
            // Entries are added into the existing map, which is not cleared first, so reusing the
            // object keeps earlier entries.
            ProtoPacker.unmarshall(in, userInfoMap, Integer.class, PMediaUserInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}

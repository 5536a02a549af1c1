/*
 * Holds a reply with three leading ints and a map from integer keys to AppUserInfoMap records.
 * size2, marshall and unmarshall all use one order: myUid, seqId, appId, then the map.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class AppGetUserInfoRes implements Marshallable {
    public static final int URI = 0x7eb1d;
    public int myUid;
    public int seqId;
    public int appId;
    /**
     * ProtoPacker is given AppUserInfoMap.class as the value type when writing and reading, so
     * each value is handled through that class's own size2, marshall and unmarshall.
     */
    public HashMap<Integer, AppUserInfoMap> infos = new HashMap<Integer, AppUserInfoMap>();
    
    @Override
    public int size2() {
        // 12 counts the three 4-byte ints. For example, a map that ProtoPacker packs into 20 bytes
        // gives 32.
        return 12 + ProtoPacker.calcMarshallSize(infos);
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(seqId);
        out.putInt(appId);
        ProtoPacker.marshall(out, infos, AppUserInfoMap.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            seqId = in.getInt();
            appId = in.getInt();
            ProtoPacker.unmarshall(in, infos, Integer.class, AppUserInfoMap.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only myUid, the entry count and the map are shown; appId and seqId are not printed.
        sb.append("PCS_AppGetUserInfoRes myUid:" + myUid + ","
                + "size:" + infos.size() + ","
                + "infos:" + infos);
        return sb.toString();
    }
}

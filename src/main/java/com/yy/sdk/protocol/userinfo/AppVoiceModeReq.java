/*
 * Holds a request with two integer-keyed maps, one of strings and one of ints, placed between
 * appId/seqId and a trailing version int. The wire order is appId, seqId, strInfos, intInfos,
 * version, and size2, marshall and unmarshall all follow it.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class AppVoiceModeReq implements Marshallable {
    public static final int URI = 0x7dc17;
    
    public int appId;
    public int seqId;
    public int version;
    public HashMap<Integer, String> strInfos = new HashMap<Integer, String>();
    public HashMap<Integer, Integer> intInfos = new HashMap<Integer, Integer>();

    @Override
    public int size2() {
        // 8 bytes for appId and seqId, both maps, then 4 for version at the end, mirroring the
        // write order.
        return 8 + ProtoPacker.calcMarshallSize(strInfos) + ProtoPacker.calcMarshallSize(intInfos) + 4;
    }
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        ProtoPacker.marshall(out, strInfos, String.class);
        ProtoPacker.marshall(out, intInfos, Integer.class);
        out.putInt(version);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            ProtoPacker.unmarshall(in, strInfos, Integer.class, String.class);
            ProtoPacker.unmarshall(in, intInfos, Integer.class, Integer.class);
            // Unlike the optional tails in other records, version is required here. A buffer that
            // ends right after intInfos underflows and becomes InvalidProtocolData.
            version = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
    
    public String toString() {
        // Only the size of strInfos is reported; intInfos is not included in this text.
        String ret = "PCS_GetAppVoiceModeReq" + " appid = " + appId + " seqId = " 
            + seqId + "  version = " + version + "strInfo size = " + strInfos.size();
        return ret;
    }

}

/*
 * Carries the contact sync result as an 11-byte header of appId, uid, seqId and resCode, followed
 * by a packed map from Long keys to UidRelationInfo values. The map is created in the constructor,
 * and size2 adds its packed size to the header. marshall and unmarshall visit the header and then
 * the map in the same order. An underflow anywhere in decoding becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Header of two ints, a short and a resCode byte, followed by a map keyed by long.
 */
public class PCS_SyncContactsResV2 implements Marshallable {
    public static final int URI = 136221;
    public int uid;
    public HashMap<Long, UidRelationInfo> relations;
    public byte resCode;
    public int appId;
    public short seqId;

    public PCS_SyncContactsResV2() {
        this.relations = new HashMap();
    }

    @Override
    public int size2() {
        // 11 bytes is 4+4+2+1 for the header; the map size is added by the packer.
        return (ProtoPacker.calcMarshallSize(this.relations) + 11);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seqId);
        out.put(this.resCode);
        // The map comes after the resCode byte and must stay last so that it can be read to the end.
        ProtoPacker.marshall(out, this.relations, UidRelationInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getShort();
            this.resCode = in.get();
            // Entries are merged into the existing map, and a repeated key keeps the last value
            // decoded.
            ProtoPacker.unmarshall(in, this.relations, Long.class, UidRelationInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

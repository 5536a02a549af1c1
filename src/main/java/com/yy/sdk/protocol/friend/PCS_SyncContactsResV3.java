/*
 * Carries a contact sync result with the same 11-byte header as the V2 response (appId, uid, seqId
 * and resCode), followed by a packed map from Long keys to BuddyDetail values. The constructor
 * creates the map, so it is never null on a new object. size2 adds the map's packed length to the
 * header, and unmarshall fills the map after reading the header.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Same header layout as the long-key map packet, here followed by a map of relation summaries.
 */
public class PCS_SyncContactsResV3 implements Marshallable {
    public static final int URI = 142365;
    public int uid;
    public byte resCode;
    public int appId;
    public short seqId;
    public HashMap<Long, BuddyDetail> buddies;

    public PCS_SyncContactsResV3() {
        this.buddies = new HashMap();
    }

    @Override
    public int size2() {
        // 11 bytes is 4+4+2+1 for the fixed header, with the map's encoded size added on top.
        return (ProtoPacker.calcMarshallSize(this.buddies) + 11);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seqId);
        out.put(this.resCode);
        // The summary map is written after the resCode byte, matching the order read in unmarshall.
        ProtoPacker.marshall(out, this.buddies, BuddyDetail.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            // seqId is a 2-byte short here, unlike the int seqId in the blacklist and neighbor
            // packets, so the header is 11 bytes rather than 13.
            this.seqId = in.getShort();
            this.resCode = in.get();
            // Entries go into the existing map, so a reused instance retains earlier keys unless
            // they are overwritten.
            ProtoPacker.unmarshall(in, this.buddies, Long.class, BuddyDetail.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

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
public class FriendLongKeySummaryMapPacket implements Marshallable {
    public static final int URI = 142365;
    public int clientId;
    public byte flag;
    public int requestId;
    public short shortValue;
    public HashMap<Long, PcsFriendRelation> summaryMap;

    public FriendLongKeySummaryMapPacket() {
        this.summaryMap = new HashMap();
    }

    @Override
    public int size2() {
        // 11 bytes is 4+4+2+1 for the fixed header, with the map's encoded size added on top.
        return (ProtoPacker.calcMarshallSize(this.summaryMap) + 11);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        out.putShort(this.shortValue);
        out.put(this.flag);
        // The summary map is written after the flag byte, matching the order read in unmarshall.
        ProtoPacker.marshall(out, this.summaryMap, PcsFriendRelation.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.shortValue = in.getShort();
            this.flag = in.get();
            // Entries go into the existing map, so a reused instance retains earlier keys unless
            // they are overwritten.
            ProtoPacker.unmarshall(in, this.summaryMap, Long.class, PcsFriendRelation.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

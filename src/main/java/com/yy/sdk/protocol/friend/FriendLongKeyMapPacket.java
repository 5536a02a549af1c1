package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Header of two ints, a short and a flag byte, followed by a map keyed by long.
 */
public class FriendLongKeyMapPacket implements Marshallable {
    public static final int URI = 136221;
    public int clientId;
    public HashMap<Long, UidRelationInfo> extraInfoMap;
    public byte flag;
    public int requestId;
    public short shortValue;

    public FriendLongKeyMapPacket() {
        this.extraInfoMap = new HashMap();
    }

    @Override
    public int size2() {
        // 11 bytes is 4+4+2+1 for the header; the map size is added by the packer.
        return (ProtoPacker.calcMarshallSize(this.extraInfoMap) + 11);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        out.putShort(this.shortValue);
        out.put(this.flag);
        // The map comes after the flag byte and must stay last so that it can be read to the end.
        ProtoPacker.marshall(out, this.extraInfoMap, UidRelationInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.shortValue = in.getShort();
            this.flag = in.get();
            // Entries are merged into the existing map, and a repeated key keeps the last value
            // decoded.
            ProtoPacker.unmarshall(in, this.extraInfoMap, Long.class, UidRelationInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

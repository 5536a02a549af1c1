package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Fixed header of two ints, a short and a long, followed by two long lists.
 */
public class FriendLongListPairPacket implements Marshallable {
    public static final int URI = 136477;
    public int clientId;
    public ArrayList<Long> idList;
    public long longValue;
    public ArrayList<Long> secondIdList;
    public int requestId;
    public short shortValue;

    public FriendLongListPairPacket() {
        this.idList = new ArrayList();
        this.secondIdList = new ArrayList();
    }

    @Override
    public int size2() {
        // 18 bytes is 4+4+2+8 for the header, plus the encoded size of each list.
        return ((18 + ProtoPacker.calcMarshallSize(this.idList)) + ProtoPacker.calcMarshallSize(this.secondIdList));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        // The short precedes the long; swapping them would misalign every field after them.
        out.putShort(this.shortValue);
        out.putLong(this.longValue);
        // Both lists share one element type, so their order on the wire is the only thing telling
        // them apart.
        ProtoPacker.marshall(out, this.idList, Long.class);
        ProtoPacker.marshall(out, this.secondIdList, Long.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.shortValue = in.getShort();
            this.longValue = in.getLong();
            // Values are appended to the existing lists, so a reused instance keeps its earlier
            // contents.
            ProtoPacker.unmarshall(in, this.idList, Long.class);
            ProtoPacker.unmarshall(in, this.secondIdList, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

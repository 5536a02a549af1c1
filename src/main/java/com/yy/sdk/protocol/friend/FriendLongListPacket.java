package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Fixed header of two ints, a short and a long, followed by a list of ids and a list of names.
 */
public class FriendLongListPacket implements Marshallable {
    public static final int URI = 142109;
    public int clientId;
    public ArrayList<Long> idList;
    public long longValue;
    public ArrayList<String> nameList;
    public int requestId;
    public short shortValue;

    public FriendLongListPacket() {
        this.idList = new ArrayList();
        this.nameList = new ArrayList();
    }

    @Override
    public int size2() {
        // 18 bytes is two 4-byte ints, a 2-byte short and an 8-byte long: 4+4+2+8.
        return ((18 + ProtoPacker.calcMarshallSize(this.idList)) + ProtoPacker.calcMarshallSize(this.nameList));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        // The short comes before the long here, and unmarshall must read them in the same
        // sequence.
        out.putShort(this.shortValue);
        out.putLong(this.longValue);
        // The id list must come before the name list, since each is length-delimited and read in
        // turn.
        ProtoPacker.marshall(out, this.idList, Long.class);
        ProtoPacker.marshall(out, this.nameList, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.shortValue = in.getShort();
            this.longValue = in.getLong();
            // Decoded elements are added to the existing lists, so reusing an instance accumulates
            // values.
            ProtoPacker.unmarshall(in, this.idList, Long.class);
            ProtoPacker.unmarshall(in, this.nameList, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 2 trailing bytes hold flag then op, both after the int list.
 */
public class PcsIntListOpRes implements Marshallable {
    public byte flag;
    public ENUM_ADD_BUDDY_SERVER_OP op;
    public static final int URI = 516125;
    public int appId;
    public int myUid;
    public int seqId;
    public Vector<Integer> values = new Vector();

    @Override
    public int size2() {
        return (12 + ProtoPacker.calcMarshallSize(this.values)) + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.values, Integer.class);
        out.put(this.flag);
        // op must not be null when marshalling.
        out.put(this.op.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            // Decoded ints are added to the existing vector; earlier contents remain.
            ProtoPacker.unmarshall(in, this.values, Integer.class);
            this.flag = in.get();
            this.op = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

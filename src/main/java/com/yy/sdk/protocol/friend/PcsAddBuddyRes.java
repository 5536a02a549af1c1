package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Unlike the request classes, myUid comes before appId on the wire; the name is raw bytes.
 */
public class PcsAddBuddyRes implements Marshallable {
    public byte[] buddyName;
    public int buddyUid;
    public ENUM_ADD_BUDDY_OP op;
    public static final int URI = 513309;
    public int myUid;
    public int appId;
    public int seqId;

    @Override
    public int size2() {
        // 16 bytes for four ints, the packed name, and 1 byte for op.
        return (16 + ProtoPacker.calcMarshallSize(this.buddyName)) + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.buddyUid);
        ProtoPacker.marshall(out, this.buddyName);
        // op must not be null when marshalling.
        out.put(this.op.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.buddyUid = in.getInt();
            this.buddyName = ProtoPacker.unmarshallBytes(in);
            this.op = ENUM_ADD_BUDDY_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PCS_AddBuddyRes");
        sb.append(" myUid=").append(this.myUid);
        sb.append(", appId=").append(this.appId);
        sb.append(", seqId=").append(this.seqId);
        sb.append(", buddyUid=").append(this.buddyUid);
        String str = ", buddyName=";
        StringBuilder append = sb.append(str);
        // The name is decoded with the platform default charset, and only for display.
        String str2 = this.buddyName == null ? "null" : new String(this.buddyName);
        append.append(str2);
        sb.append(", op=").append(this.op);
        return sb.toString();
    }
}

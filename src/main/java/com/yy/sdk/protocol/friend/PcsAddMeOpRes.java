package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * invitor leads the wire layout, before myUid, appId and seqId; the variable name precedes the op
 * byte.
 */
public class PcsAddMeOpRes implements Marshallable {
    public ENUM_ADD_BUDDY_SERVER_OP op;
    public byte[] invitorName;
    public int invitor;
    public static final int URI = 513565;
    public int myUid;
    public int appId;
    public int seqId;

    @Override
    public int size2() {
        return (16 + ProtoPacker.calcMarshallSize(this.invitorName)) + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.invitor);
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.invitorName);
        out.put(this.op.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.invitor = in.getInt();
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.invitorName = ProtoPacker.unmarshallBytes(in);
            this.op = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // invitorName is a byte array, so this prints the array reference, not its text.
        return "PCS_AddMeOpRes invitor=" + this.invitor + ", myUid=" + this.myUid + ", appId=" + this.appId + ", seqId=" + this.seqId + ", invitorName=" + this.invitorName + ", op=" + this.op;
    }
}

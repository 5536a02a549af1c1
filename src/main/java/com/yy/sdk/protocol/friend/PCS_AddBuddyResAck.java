/*
 * Encodes and decodes the acknowledgement of a friend-request answer, using the same fields, order
 * and size rule as PCS_AddBuddyRes but its own URI. size2 counts 16 fixed bytes, the packed reason
 * bytes and one op byte. A short buffer while decoding becomes InvalidProtocolData, and toString
 * renders the fields as text.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Same layout as PCS_AddBuddyRes: uid, appId, seqId, peerUid, name bytes, op byte.
 */
public class PCS_AddBuddyResAck implements Marshallable {
    /**
     * Raw bytes kept without a charset; toString is the only place they become a String.
     */
    public byte[] reason;
    public int peerUid;
    public ENUM_ADD_BUDDY_OP op;
    public static final int URI = 528925;
    public int uid;
    public int appId;
    public int seqId;

    @Override
    public int size2() {
        // 16 bytes for four ints, the packed name, and 1 byte for op.
        return (16 + ProtoPacker.calcMarshallSize(this.reason)) + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.peerUid);
        ProtoPacker.marshall(out, this.reason);
        // op must be set; a null op, as left by decoding an unknown byte, makes this line throw
        // NullPointerException after the four ints and reason are already in out.
        out.put(this.op.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.peerUid = in.getInt();
            this.reason = ProtoPacker.unmarshallBytes(in);
            // A byte outside 1 and 2 gives a null op without any InvalidProtocolData, so the
            // message still looks fully decoded.
            this.op = ENUM_ADD_BUDDY_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The label reads PCS_AddBuddyRes even though this class is the Op response.
        StringBuilder sb = new StringBuilder("PCS_AddBuddyRes");
        sb.append(" uid=").append(this.uid);
        sb.append(", appId=").append(this.appId);
        sb.append(", seqId=").append(this.seqId);
        sb.append(", peerUid=").append(this.peerUid);
        String str = ", reason=";
        StringBuilder append = sb.append(str);
        // The name is decoded with the platform default charset, and only for display.
        String str2 = this.reason == null ? "null" : new String(this.reason);
        append.append(str2);
        sb.append(", op=").append(this.op);
        return sb.toString();
    }
}

/*
 * Carries the server's result for an add-me answer: four ints, the inviter's name as a packed byte
 * array, and a resCode byte mapped through ENUM_ADD_BUDDY_SERVER_OP. marshall and unmarshall share
 * one order, and size2 counts 16 fixed bytes, the name and the result byte. Decoding reports a
 * short buffer as InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * peerUid leads the wire layout, before myUid, appId and seqId; the variable name precedes the resCode
 * byte.
 */
public class PCS_AddMeOpRes implements Marshallable {
    public ENUM_ADD_BUDDY_SERVER_OP resCode;
    public byte[] invitorName;
    public int peerUid;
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
        out.putInt(this.peerUid);
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.invitorName);
        // resCode must be set; when it is null this throws after the ints and name are already in
        // out, leaving the buffer partly written.
        out.put(this.resCode.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.peerUid = in.getInt();
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.invitorName = ProtoPacker.unmarshallBytes(in);
            // Any byte but 0 becomes ACK_FAILED, so a complete decode never leaves resCode null.
            this.resCode = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // invitorName is a byte array, so this prints the array reference, not its text.
        return "PCS_AddMeOpRes peerUid=" + this.peerUid + ", myUid=" + this.myUid + ", appId=" + this.appId + ", seqId=" + this.seqId + ", invitorName=" + this.invitorName + ", resCode=" + this.resCode;
    }
}

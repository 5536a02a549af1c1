/*
 * Carries the server's reply to a friend request: four ints, the nickname and left message as
 * packed strings, then a resCode byte mapped through ENUM_ADD_BUDDY_SERVER_OP. marshall and
 * unmarshall use one order, and size2 counts the fixed bytes plus both strings. A short buffer
 * while decoding becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 17 fixed bytes are four ints (16) plus the one-byte resCode, with the two strings between peerUid
 * and resCode.
 */
public class PCS_AddBuddyReqAckV2 implements Marshallable {
    public static final int URI = 519965;
    public int appId;
    public String nickName;
    public int peerUid;
    public String leftMsg;
    public ENUM_ADD_BUDDY_SERVER_OP resCode;
    public int myUid;
    public int seqId;

    @Override
    public int size2() {
        // The resCode byte is counted in the 17 even though it is written last, after both
        // strings.
        return (17 + ProtoPacker.calcMarshallSize(this.nickName)) + ProtoPacker.calcMarshallSize(this.leftMsg);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        out.putInt(this.peerUid);
        ProtoPacker.marshall(out, this.nickName);
        ProtoPacker.marshall(out, this.leftMsg);
        // resCode must be set before marshalling; it is dereferenced here.
        out.put(this.resCode.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            this.peerUid = in.getInt();
            this.nickName = ProtoPacker.unmarshallString(in);
            this.leftMsg = ProtoPacker.unmarshallString(in);
            // Any byte other than 0 decodes as ACK_FAILED, so resCode is never null after a
            // complete decode, and marshalling the message again writes 1 for it.
            this.resCode = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

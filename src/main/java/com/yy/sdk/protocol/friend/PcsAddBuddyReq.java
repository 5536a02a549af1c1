package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 17 fixed bytes are four ints (16) plus the one-byte op, with the two strings between buddyUid
 * and op.
 */
public class PcsAddBuddyReq implements Marshallable {
    public static final int URI = 519965;
    public int appId;
    public String buddyName;
    public int buddyUid;
    public String leftMsg;
    public ENUM_ADD_BUDDY_SERVER_OP op;
    public int myUid;
    public int seqId;

    @Override
    public int size2() {
        return (17 + ProtoPacker.calcMarshallSize(this.buddyName)) + ProtoPacker.calcMarshallSize(this.leftMsg);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        out.putInt(this.buddyUid);
        ProtoPacker.marshall(out, this.buddyName);
        ProtoPacker.marshall(out, this.leftMsg);
        // op must be set before marshalling; it is dereferenced here.
        out.put(this.op.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            this.buddyUid = in.getInt();
            this.buddyName = ProtoPacker.unmarshallString(in);
            this.leftMsg = ProtoPacker.unmarshallString(in);
            this.op = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

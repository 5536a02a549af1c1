package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 16 fixed bytes are four ints; nickname, remark and groupName follow in that order, with no
 * trailing byte.
 */
public class PcsAddBuddyInfoRes implements Marshallable {
    public static final int URI = 519709;
    public int appId;
    public int buddyUid;
    public String groupName;
    public String nickname;
    public int myUid;
    public String remark;
    public int seqId;

    @Override
    public int size2() {
        return ((16 + ProtoPacker.calcMarshallSize(this.nickname)) + ProtoPacker.calcMarshallSize(this.remark)) + ProtoPacker.calcMarshallSize(this.groupName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        out.putInt(this.buddyUid);
        ProtoPacker.marshall(out, this.nickname);
        ProtoPacker.marshall(out, this.remark);
        ProtoPacker.marshall(out, this.groupName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            this.buddyUid = in.getInt();
            this.nickname = ProtoPacker.unmarshallString(in);
            this.remark = ProtoPacker.unmarshallString(in);
            this.groupName = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Push of a group's member remarks: a long group id, a packed map from Integer key to
 * GroupRemarkInfo, then msgId and sendTime. marshall always writes the two trailing longs, but
 * unmarshall reads them only when bytes remain, so the decoder accepts both the short and the long
 * form.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * The members map is keyed by uid; the two timestamps are an optional trailer.
 */
public class GroupMembersPush implements Marshallable {
    public static final int URI = 522627;
    public HashMap<Integer, GroupRemarkInfo> members;
    public long gid;
    public long msgId;
    public long sendTime;

    public GroupMembersPush() {
        this.members = new HashMap<>();
    }

    @Override
    public int size2() {
        // gid 8 + packed map + msgId 8 + sendTime 8.
        return ((8 + ProtoPacker.calcMarshallSize(this.members)) + 8) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putLong(this.gid);
        ProtoPacker.marshall(bb, this.members, GroupRemarkInfo.class);
        bb.putLong(this.msgId);
        bb.putLong(this.sendTime);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.gid = bb.getLong();
            ProtoPacker.unmarshall(bb, this.members, Integer.class, GroupRemarkInfo.class);
            // This test relies on the buffer's remaining count, so the buffer must end where this
            // message ends. With 1 to 15 bytes left, a getLong underflows and the decode fails.
            // With nothing left, msgId and sendTime keep their previous values, which are 0 on a
            // fresh instance.
            if (bb.remaining() > 0) {
                this.msgId = bb.getLong();
                this.sendTime = bb.getLong();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return (((("gid=" + this.gid) + ",msgId=" + this.msgId) + ",sendTime=" + this.sendTime) + ", members.size=" + this.members.size()) + ", members=" + this.members.toString();
    }
}

package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupInviteInfo implements Marshallable {

    public static final int URI = 0x7db83;

    public int appId;
    public int seqId;
    public int inviter;
    public String groupName;
    public List<GroupMember> invites = new ArrayList<GroupMember>();
    public short groupAttr;

    @Override
    public int size2() {
        // The sum omits nothing the wire carries. The trailing 2 is groupAttr, a short.
        return
              4 + 4                     // appId seqId
            + 4                         // inviter
            + ProtoPacker.calcMarshallSize(invites)
            + ProtoPacker.calcMarshallSize(groupName)
            + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(inviter);
        // The invite list is written before groupName, the reverse of the field declaration order.
        // The wire order is what counts.
        ProtoPacker.marshall(out, invites, GroupMember.class);
        ProtoPacker.marshall(out, groupName);
        out.putShort(groupAttr);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            inviter = in.getInt();
            // Members are appended to the existing invites list, so decode into a fresh instance
            // or clear it first.
            ProtoPacker.unmarshall(in, invites, GroupMember.class);
            // groupName may remain null here, unlike in GroupApplyInvite, which normalises it.
            groupName = ProtoPacker.unmarshallString(in);
            groupAttr = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append("appId = ");
        info.append(appId);
        info.append(" seqId = ");
        info.append(seqId & 0xffffffffL);
        info.append(" inviter = ");
        info.append(inviter & 0xffffffffL);
        info.append(" groupName = ");
        info.append(groupName);
        info.append(" vecInvites = ");
        for (GroupMember member : invites) {
            info.append("uid(");
            info.append(member.uid & 0xffffffffL);
            info.append(")");
        }
        info.append(" groupAttr = ");
        info.append(groupAttr);
        return info.toString();
    }

}

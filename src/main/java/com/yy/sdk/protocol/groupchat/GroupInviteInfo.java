/*
 * Invitation details made of three ints, a member list, a group name and a trailing groupType
 * short. marshall, unmarshall and size2 all follow that same field order. groupType has no
 * remaining-bytes guard, so a body missing its last 2 bytes fails with InvalidProtocolData.
 */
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
    public int uid;
    public String groupName;
    public List<GroupMember> members = new ArrayList<GroupMember>();
    public short groupType;

    @Override
    public int size2() {
        // The sum omits nothing the wire carries. The trailing 2 is groupType, a short.
        return
              4 + 4                     // appId seqId
            + 4                         // uid
            + ProtoPacker.calcMarshallSize(members)
            + ProtoPacker.calcMarshallSize(groupName)
            + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(uid);
        ProtoPacker.marshall(out, members, GroupMember.class);
        ProtoPacker.marshall(out, groupName);
        // groupType is written last, after the variable-length name, so a reader must consume the
        // name before it can reach these 2 bytes.
        out.putShort(groupType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            uid = in.getInt();
            // Members are appended to the existing members list, so decode into a fresh instance
            // or clear it first.
            ProtoPacker.unmarshall(in, members, GroupMember.class);
            // Unlike GroupApplyInvite, a null result is stored as is, so groupName can be null
            // after decoding and toString then prints "null".
            groupName = ProtoPacker.unmarshallString(in);
            groupType = in.getShort();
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
        info.append(" uid = ");
        info.append(uid & 0xffffffffL);
        info.append(" groupName = ");
        info.append(groupName);
        info.append(" vecInvites = ");
        // Only each member's uid is printed, masked to unsigned. Names are left out.
        for (GroupMember member : members) {
            info.append("uid(");
            info.append(member.uid & 0xffffffffL);
            info.append(")");
        }
        info.append(" groupType = ");
        info.append(groupType);
        return info.toString();
    }

}

/*
 * Carries a group-chat invitation made of five ints, a member list and a group name, with an
 * optional msgId and sendTime tail. marshall writes only the ints, the members and the name, and
 * size2 sizes exactly those. unmarshall reads the same sequence and then takes the two longs only
 * if at least 16 bytes remain. Decoding also replaces a null group name with an empty string.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupApplyInvite implements Marshallable {

    public static final int URI = 0x7e083;

    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public int inviterUid;
    public String groupName;
    /**
     * Created empty so unmarshall has a list to fill. Nothing here clears it, so decoding twice
     * into one instance leaves the first decode's members in front.
     */
    public List<GroupMember> members = new ArrayList<GroupMember>();
    public long msgId;
    public long sendTime;

    @Override
    public int size2() {
        // 20 bytes of fixed ints plus members and groupName. msgId and sendTime are not counted
        // because marshall never writes them.
        return
                4 + 4                                // appId seqId
                        + 4 + 4                        // sid timestamp
                        + 4                            // inviterUid
                        + ProtoPacker.calcMarshallSize(members)
                        + ProtoPacker.calcMarshallSize(groupName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(sid);
        out.putInt(timestamp);
        out.putInt(inviterUid);
        // members go before groupName. size2 and unmarshall follow the same order, so reordering
        // one of the three means reordering all of them.
        ProtoPacker.marshall(out, members, GroupMember.class);
        ProtoPacker.marshall(out, groupName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            inviterUid = in.getInt();
            // Decoded members are appended to the existing members list.
            ProtoPacker.unmarshall(in, members, GroupMember.class);
            groupName = ProtoPacker.unmarshallString(in);
            // Turning null into an empty string keeps groupName non-null after a successful
            // decode.
            if (null == groupName) {
                BigoLog.verbose("acme-group", "PCS_AppApplyInviteGroupChat unmarshall groupName == null.");
                groupName = "";
            }
            // The tail is read whole or not at all. With 8 to 15 bytes left, both longs keep their
            // prior values, and any bytes beyond the 16 stay unread.
            if (in.remaining() >= 16) {
                msgId = in.getLong();
                sendTime = in.getLong();
            }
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
        info.append(" sid = ");
        info.append(sid & 0xffffffffL);
        info.append(" timestamp = ");
        info.append(timestamp & 0xffffffffL);
        info.append(" inviterUid = ");
        info.append(inviterUid & 0xffffffffL);
        info.append(" pretime = ");
        info.append(msgId);
        info.append(" sendtime = ");
        info.append(sendTime);
        info.append(" groupName = ");
        info.append(groupName);
        info.append(" vecInvites = ");
        for (GroupMember member : members) {
            info.append(member.toString()).append(" : ");
        }
        return info.toString();
    }

}

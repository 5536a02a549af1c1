/*
 * Receive-only reply that decodes five fixed ints and a joined-member vector, then optional
 * trailers. size2 and marshall throw UnsupportedOperationException. Each trailer is guarded by a
 * remaining-bytes check. On a fresh instance, a short body therefore leaves existedMembers empty,
 * resCode 0 and msgId -1.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupInviteVerifyResponse implements Marshallable {

    public static final int URI = 0x7e183;

    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public int invitor;
    public Vector<GroupMember> joinedMembers = new Vector<GroupMember>();
    public Vector<GroupMember> existedMembers = new Vector<GroupMember>();
    public int resCode;
    /**
     * -1 marks that no msgId trailer arrived. A second decode into the same instance does not
     * reset it.
     */
    public int msgId = -1;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            // The extra invitor int shifts the member vectors 4 bytes later than in the check
            // response's layout.
            invitor = in.getInt();
            ProtoPacker.unmarshall(in, joinedMembers, GroupMember.class);
            // This uses the same optional-trailer scheme as GroupInviteCheckResponse, with the
            // invitor int inserted before joinedMembers. The existedMembers is decoded only if a 2-byte
            // count prefix could follow.
            if (in.remaining() >= 2) {
                // Nothing clears existedMembers first, so values from an earlier decode on the
                // same instance stay at the front.
                ProtoPacker.unmarshall(in, existedMembers, GroupMember.class);
            }
            // resCode and msgId are each read only when 4 bytes remain. Missing fields keep
            // 0 and -1 respectively.
            if (in.remaining() >= 4) {
                resCode = in.getInt();
            }
            if (in.remaining() >= 4) {
                // Example: 8 bytes left after the vectors give both resCode and msgId, while 7
                // bytes give only resCode and leave 3 bytes unread.
                msgId = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append(" appId = " + appId
                + " seqId = " + (seqId & 0xffffffffL)
                + " sid = " + (sid & 0xffffffffL)
                + " timestamp = " + (timestamp & 0xffffffffL)
                + " invitor = " + (invitor & 0xffffffffL));

        // Empty vectors are skipped in the printout, while resCode and msgId are always appended.
        if (joinedMembers != null && !joinedMembers.isEmpty()) {
            info.append(" vecNotInvited = ");
            for (GroupMember member : joinedMembers) {
                info.append(member.toString() + " : ");
            }
        }

        if (existedMembers != null && !existedMembers.isEmpty()) {
            info.append(" vecBlacklist = ");
            for (GroupMember member : existedMembers) {
                info.append(member.toString() + " : ");
            }
        }

        info.append(", resCode:").append(resCode);
        info.append(", msgId:").append(msgId);
        return info.toString();
    }

}

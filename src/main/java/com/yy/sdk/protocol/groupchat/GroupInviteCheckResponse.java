/*
 * Receive-only reply where size2 and marshall throw. unmarshall reads four fixed ints and a
 * joined-member vector, then an optional existed-member vector and optional resCode and msgId
 * ints. Each optional part is decoded only when enough bytes remain, so shorter replies still
 * parse with defaults left in place.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupInviteCheckResponse implements Marshallable {

	public static final int URI = 0x7dc83;

	public int appId;
	public int seqId;
	public int sid;
	public int timestamp;
	public Vector<GroupMember> joinedMembers = new Vector<GroupMember>();
    public Vector<GroupMember> existedMembers = new Vector<GroupMember>();
    public int resCode;
    /**
     * Starts at -1, so a reply without the msgId trailer leaves -1 rather than 0.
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
			// This vector is required and is read with no remaining-bytes check, unlike everything
			// after it.
			ProtoPacker.unmarshall(in, joinedMembers, GroupMember.class);
			// The existedMembers is an optional trailer. At least 2 bytes must remain, taken as the
			// packer's element-count prefix, before it is decoded.
			if(in.remaining() >= 2) {
				ProtoPacker.unmarshall(in, existedMembers, GroupMember.class);
			}
            // resCode and msgId are each optional 4-byte trailers. When absent, resCode
            // stays 0 and msgId keeps its default of -1.
            if(in.remaining() >= 4) {
                // Example: with 6 bytes left after existedMembers, resCode is read here, and the 2
                // leftover bytes leave msgId at -1.
                resCode = in.getInt();
            }
            if (in.remaining() >= 4) {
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
				+ " timestamp = " + (timestamp & 0xffffffffL));

		// Each vector is printed only when non-empty, while resCode and msgId always appear.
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

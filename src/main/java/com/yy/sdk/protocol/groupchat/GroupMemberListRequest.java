/*
 * Builds an outgoing request of four ints, a packed list of GroupMember entries and a trailing
 * timestamp; it cannot be decoded.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberListRequest implements Marshallable {
	public static final int URI = 0x7ef83;
	public int appId;
	public int adminUid;
	public int sid;
	public int seqId;
	public List<GroupMember> kickedMembers = new ArrayList<GroupMember>();
	public int timestamp;

	@Override
	public int size2() {
		// 4 * 4 covers appId, adminUid, sid and seqId, and the final 4 is timestamp, with the
		// list's packed size counted between them as marshall writes it.
		return 4 * 4 + ProtoPacker.calcMarshallSize(kickedMembers) + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(adminUid);
		out.putInt(sid);
		out.putInt(seqId);
		ProtoPacker.marshall(out, kickedMembers, GroupMember.class);
		out.putInt(timestamp);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		// Always throws, and unlike most of these messages its signature declares no
		// InvalidProtocolData.
		throw new UnsupportedOperationException();
	}
}

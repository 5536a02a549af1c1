package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Outgoing only; here opType is a 4-byte int, not the byte used in ChatUserInfo and OpResult.
 */
public class GroupIdListRequest implements Marshallable {
	public static final int URI = 0x7d383;
	public int appId;
	public int uid;
	public int seqId;
	public List<Long> gids = new ArrayList<Long>();
	public int opType;

	@Override
	public int size2() {
		// Three ints, the packed gid list, and the trailing 4-byte opType.
		return 4 + 4 + 4 + ProtoPacker.calcMarshallSize(gids) + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		ProtoPacker.marshall(out, gids, Long.class);
		out.putInt(opType);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}

/*
 * Builds an outgoing request of appId, uid, a packed map of gid to timestamp and a 2-byte trailer;
 * decoding is unsupported.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class GroupTimestampsRequest implements Marshallable {
	public static final int URI = 0x7fa83;
	public int appId;
	public int uid;
	public short flag;
	public HashMap<Long, Long> gidTimestamps = new HashMap<Long, Long>();

	@Override
	public int size2() {
		// 4 + 4 covers the two ints, then the packed map, then 2 for the short that marshall
		// writes last.
		return 4 + 4 + ProtoPacker.calcMarshallSize(gidTimestamps) + 2;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		ProtoPacker.marshall(out, gidTimestamps, Long.class);
		// The trailer written is the constant 1.
		out.putShort((short) 1);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}

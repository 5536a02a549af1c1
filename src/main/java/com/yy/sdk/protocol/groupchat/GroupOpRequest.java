/*
 * Builds a fixed 16-byte outgoing request of uid, seqId and a 64-bit gid; decoding is unsupported.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class GroupOpRequest implements Marshallable {
	public static final int URI = 0xa4283;
	public int uid;
	public int seqId;
	public long gid;

	@Override
	public int size2() {
		// uid 4 + seqId 4 + gid 8 = 16, matching the three puts in marshall.
		return 4 + 4 + 8;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(seqId);
		out.putLong(gid);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Unlike several sibling messages, uid prints signed here.
	 */
	public String toString() {
		String retVal = "uid = " + uid
				+ " seqId = " + seqId
				+ " gid = " + gid;
		return retVal;
	}
}

/*
 * Send-only request of five ints packed into a fixed 20-byte body. unmarshall always throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class GroupIdentityRequest implements Marshallable {

	public static final int URI = 0x7f183;

	public int appId;
	public int sid;
	public int timestamp;
	public int uid;
	public int seqId;

	@Override
	public int size2() {
		return 4 + 4 + 4 + 4 + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// The wire order is appId, sid, timestamp, uid, seqId, which differs from toString's
		// order. size2 must grow with any int added here.
		out.putInt(appId);
		out.putInt(sid);
		out.putInt(timestamp);
		out.putInt(uid);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		String str = "";
		str += "appId = " + appId
				+ " seqId = " + seqId
				+ " sid = " + (sid & 0xffffffffL)
				+ " timestamp = " + (timestamp & 0xffffffffL)
				+ " uid = " + (uid & 0xffffffffL);
		return str;
	}
}

/*
 * A fixed 20-byte message of appId, seqId, gid and sid, written and read in that order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupSeqRequest2 implements Marshallable {

	public int appId;
	public int seqId;
	public long gid;
	public int sid;

	/**
	 * 20 = appId 4 + seqId 4 + gid 8 + sid 4. Update it with any field added to marshall.
	 */
	private static final int FIXED_SIZE = 20;

	@Override
	public int size2() {
		return FIXED_SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		out.putLong(gid);
		out.putInt(sid);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			seqId = in.getInt();
			gid = in.getLong();
			sid = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

/*
 * Encodes a fixed 18-byte record of seqId, gid, sid and a 2-byte status, and decodes it in the
 * same order. size2 returns HEADER_SIZE, which has to change whenever a field is added.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGroupSeqInfo implements Marshallable {
	/**
	 * GroupKey's 16 bytes plus a 2-byte status = 18.
	 */
	private final static int HEADER_SIZE = 4 + 8 + 4 + 2;
	public int seqId;
	public long gid;
	public int sid;
	public short status;

	@Override
	public int size2() {
		return HEADER_SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		// gid is the 8-byte long, so sid starts at byte 12 and status at byte 16.
		out.putLong(gid);
		out.putInt(sid);
		out.putShort(status);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			seqId = in.getInt();
			gid = in.getLong();
			sid = in.getInt();
			// status is the last 2 bytes; a shorter buffer ends in InvalidProtocolData.
			status = in.getShort();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

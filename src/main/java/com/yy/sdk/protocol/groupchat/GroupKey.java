/*
 * Writes and reads a fixed 16-byte key of seqId, a 64-bit gid and sid in one order for both
 * directions.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupKey implements Marshallable {
	/**
	 * seqId 4, gid 8, sid 4 = 16 bytes; the same prefix begins PGroupSeqInfo and
	 * GroupInviteInfo2.
	 */
	private final static int HEADER_SIZE = 4 + 8 + 4;
	public int seqId;
	public long gid;
	public int sid;

	@Override
	public int size2() {
		return HEADER_SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putLong(gid);
		out.putInt(sid);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			seqId = in.getInt();
			gid = in.getLong();
			sid = in.getInt();
		} catch (BufferUnderflowException e) {
			// Fewer than 16 bytes left raise InvalidProtocolData instead of
			// BufferUnderflowException.
			throw new InvalidProtocolData(e);
		}
	}
}

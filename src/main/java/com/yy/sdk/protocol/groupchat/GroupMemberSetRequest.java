/*
 * Carries appId, gid, seqId, a short flag and a list of int sids, and both writes and reads them
 * in that order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupMemberSetRequest implements Marshallable {
	public final static int URI = 0xc8;
	/**
	 * 4 + 8 + 4 + 2 = 18 bytes for appId, gid, seqId and flag; size2 adds the packed sids list to
	 * this.
	 */
	private final static int HEADER_SIZE = 4 + 8 + 4 + 2;
	public int appId;
	public long gid;
	public int seqId;
	public short flag;
	public Vector<Integer> sids = new Vector<Integer>();

	@Override
	public int size2() {
		return HEADER_SIZE + ProtoPacker.calcMarshallSize(sids);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putLong(gid);
		out.putInt(seqId);
		out.putShort(flag);
		ProtoPacker.marshall(out, sids, Integer.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			gid = in.getLong();
			seqId = in.getInt();
			flag = in.getShort();
			// The decoded ids are placed into the existing sids Vector, and because the list comes
			// last every fixed field must parse first.
			ProtoPacker.unmarshall(in, sids, Integer.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

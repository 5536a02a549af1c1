/*
 * Encodes and decodes a fixed 22-byte record of seqId, gid, sid, inviter and a short flag, always
 * in that order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 新的邀请通知
public class GroupInviteInfo2 implements Marshallable {
	/**
	 * 4 + 8 + 4 + 4 + 2 = 22 bytes, and size2 returns it unchanged because every field is
	 * fixed-width.
	 */
	private final static int HEADER_SIZE = 4 + 8 + 4 + 4 + 2;
	public int seqId;
	public long gid;
	public int sid;
	public int inviter;
	public short flag;

	@Override
	public int size2() {
		return HEADER_SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putLong(gid);
		out.putInt(sid);
		out.putInt(inviter);
		out.putShort(flag);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			seqId = in.getInt();
			gid = in.getLong();
			sid = in.getInt();
			inviter = in.getInt();
			flag = in.getShort();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	/**
	 * sid, inviter and seqId are shown unsigned (-1 prints as 4294967295), while gid and flag
	 * print signed.
	 */
	public String toString() {
		return "gid:" + gid + " sid:" + (sid & 0xFFFFFFFFL) + " inviter:"
				+ (inviter & 0xFFFFFFFFL) + " seqId:" + (seqId & 0xFFFFFFFFL)
				+ " flag:" + flag;
	}
}

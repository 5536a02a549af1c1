package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Incoming only: uid 4, seqId 4, gid 8, inviteOpt 4, resCode 4 = 24 bytes, all required.
 */
public class GroupInviteResponse implements Marshallable {
	public static final int URI = 0xa4383;
	public int uid;
	public int seqId;
	public long gid;
	public int inviteOpt;
	public int resCode;

	@Override
	public int size2() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			seqId = in.getInt();
			gid = in.getLong();
			inviteOpt = in.getInt();
			resCode = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
	
	public String toString () {
		String retVal = "uid = " + uid
				+ " seqId = " + seqId
				+ " gid = " + gid
				+ " inviteOpt = " + inviteOpt
				+ " resCode = " + resCode;
		return retVal;
	}
}

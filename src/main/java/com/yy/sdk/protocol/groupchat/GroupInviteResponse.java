/*
 * Decodes a reply holding uid, seqId, a 64-bit roomId, permission and resCode. size2 and marshall
 * throw UnsupportedOperationException, so instances are only filled by unmarshall.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Incoming only: uid 4, seqId 4, roomId 8, permission 4, resCode 4 = 24 bytes, all required.
 */
public class GroupInviteResponse implements Marshallable {
	public static final int URI = 0xa4383;
	public int uid;
	public int seqId;
	public long roomId;
	public int permission;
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
			roomId = in.getLong();
			permission = in.getInt();
			resCode = in.getInt();
		} catch (BufferUnderflowException e) {
			// A buffer shorter than 24 bytes ends here as InvalidProtocolData, with the fields
			// read before the shortfall already overwritten.
			throw new InvalidProtocolData(e);
		}
	}
	
	/**
	 * All values print signed, uid included, unlike the unsigned uid printed by ChatUserInfo.
	 */
	public String toString () {
		String retVal = "uid = " + uid
				+ " seqId = " + seqId
				+ " roomId = " + roomId
				+ " permission = " + permission
				+ " resCode = " + resCode;
		return retVal;
	}
}

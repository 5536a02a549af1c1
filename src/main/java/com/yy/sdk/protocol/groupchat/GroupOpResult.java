/*
 * Receive-only result that reads appId, sid, timestamp, seqId and a one-byte role. marshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupOpResult implements Marshallable {
	public static final int URI = 0x7f283;

	public int appId;
	public int seqId;
	public int timestamp;
	public int sid;
	public byte role;

	@Override
	public int size2() {
		return 20;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// The read order differs from the declaration order, so match the wire layout against
			// this sequence. A body shorter than 17 bytes (four ints plus one byte) becomes
			// InvalidProtocolData.
			appId = in.getInt();
			sid = in.getInt();
			timestamp = in.getInt();
			seqId = in.getInt();
			role = in.get();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString() {
		String str = "";
		str += "appId = " + appId
				+ " seqId = " + seqId
				+ " sid = " + (sid & 0xffffffffL)
				+ " timestamp = " + (timestamp & 0xffffffffL)
				+ " role = " + role;
		return str;
	}
}

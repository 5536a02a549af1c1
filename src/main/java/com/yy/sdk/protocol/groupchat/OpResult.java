/*
 * Decodes an operation result of four ints and a one-byte resCode. size2 and marshall throw, so
 * the object is only ever read from the wire.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OpResult implements Marshallable {
	public static final int URI = 0x7f083;
	public int appId;
	public int sid;
	public int timestamp;
	public int seqId;
	public byte resCode;
	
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
			appId = in.getInt();
			sid = in.getInt();
			timestamp = in.getInt();
			seqId = in.getInt();
			// Read order is appId, sid, timestamp, seqId, resCode; sid comes before timestamp here, unlike the
			// other messages.
			resCode = in.get();
		} catch (BufferUnderflowException e) {
			// Fewer than 17 bytes (4 * 4 + 1) raise InvalidProtocolData here.
			throw new InvalidProtocolData(e);
		}
	}
	
	/**
	 * Only sid, shown unsigned, and resCode are printed, while appId, timestamp and seqId are left
	 * out.
	 */
	public String toString () {
		return "sid:" + (sid & 0xFFFFFFFFL)
				+ ", resCode:" + resCode;
	}

}

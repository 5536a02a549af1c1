/*
 * Pairs a 64-bit gid with an int seqId in a fixed 12-byte record that can be written and read
 * back.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupIdRecord implements Marshallable {
	public long gid;
	public int seqId;

	@Override
	public int size2() {
		return 8 + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(gid);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			gid = in.getLong();
			// seqId is optional on input. With exactly 8 bytes it keeps its prior value (0 on a
			// new object), while 1 to 3 leftover bytes underflow and become InvalidProtocolData.
			if(in.remaining() > 0){
				seqId = in.getInt();
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

/*
 * Decodes a reply of appId, uid, seqId, a packed map of 64-bit gids to names and an optional int
 * resCode. Encoding is unsupported, since size2 and marshall throw.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class GroupNameResponse implements Marshallable {
	public static final int URI = 0x7d483;
	public int appId;
	public int uid;
	public int seqId;
	public HashMap<Long, String> names = new HashMap<Long, String>();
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
			appId = in.getInt();
			uid = in.getInt();
			seqId = in.getInt();
			// A map of gid to name is packed after seqId; entries are added to names.
			ProtoPacker.unmarshall(in, names, Long.class, String.class);
			// resCode is optional. With no bytes left it keeps its prior value (0 on a new
			// object), while 1 to 3 leftover bytes underflow into InvalidProtocolData.
			if (in.remaining() > 0) {
				resCode = in.getInt();
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

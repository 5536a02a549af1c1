/*
 * Decodes a room limit response of room id, user id and result code, plus an optional limit; it is
 * receive-only, since size2 and marshall throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomLimitRes implements Marshallable {
	public final static int PROTO_ID = 0x1583;
	public int uid;
	public int resCode;
	/**
	 * Default kept when the response ends after resCode.
	 */
	public int limit = 200;
	public long roomId;
	
    /**
     * 获取序列化后的长度.
     */
	@Override
	public int size2() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 序列化到buffer.
	 */
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 从buffer解析.
	 */
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			roomId = in.getLong();
			uid = in.getInt();
			resCode = in.getInt();
			// Any trailing bytes are taken as the limit; 1 to 3 of them cause an underflow
			// reported as InvalidProtocolData.
			if (in.remaining() > 0) {
				limit = in.getInt();
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}

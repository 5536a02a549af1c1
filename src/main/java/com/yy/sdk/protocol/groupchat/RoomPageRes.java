/*
 * Decodes a receive-only paged room response: a fixed room id, result code and page size, then an
 * optional limit and an optional start and end timestamp pair, each read only while bytes remain.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomPageRes implements Marshallable {
	public final static int PROTO_ID = 0x7E683;
	public int limit = 200;
	public int roomId;
	public int resCode;
	public int pageSize;
	public long startTs;
	public long endTs;
	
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
			roomId = in.getInt();
			resCode = in.getInt();
			pageSize = in.getInt();
			if (in.remaining() > 0) {
			    limit = in.getInt();
			}
			// This tests for any remaining byte, so a tail of 1 to 15 bytes after limit underflows
			// on the longs and becomes InvalidProtocolData; 12 base bytes, 4 for limit and 16 more
			// read everything.
			if (in.remaining() > 0) {
			    startTs = in.getLong();
                endTs = in.getLong();
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}

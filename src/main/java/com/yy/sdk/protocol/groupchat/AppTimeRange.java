/*
 * Carries an app id, user id and result code as a fixed 12-byte record of three ints, with a start
 * and end timestamp that unmarshall takes as an optional trailing pair.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AppTimeRange implements Marshallable {

	/**
	 * Counts only the three ints that marshall writes, so size2 agrees with marshall at 12 bytes.
	 */
	private static final int SIZE = 4 + 4 + 4;
	public int appId;
	public int uid;
	public int resCode;
	public long startTs;
	public long endTs;
	
    /**
     * 获取序列化后的长度.
     */
	@Override
	public int size2() {
		return SIZE;
	}

	/**
	 * 序列化到buffer.
	 */
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(resCode);
        return out;
	}

	/**
	 * 从buffer解析.
	 */
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			uid = in.getInt();
			resCode = in.getInt();
			if (in.remaining() >= 8 * 2) {
			    startTs = in.getLong();
                endTs = in.getLong();
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}

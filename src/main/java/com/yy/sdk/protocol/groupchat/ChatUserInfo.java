/*
 * Holds one chat user's record (appId, uid, userName, seqId, sid, timestamp and a one-byte
 * resCode) as a Marshallable that can be both written and read. size2 reports how many bytes
 * marshall will write, so a caller can size the buffer before marshalling. unmarshall reads the
 * fields back in the same order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Wire layout is appId, uid, userName, seqId, sid, timestamp, resCode; marshall, unmarshall and
 * size2 must keep this same order.
 */
public class ChatUserInfo implements Marshallable {
	public static final int URI = 0x7df83;
	public int appId;
	public int uid;
	public String userName;
	public int seqId;
	public int sid;
	public int timestamp;
	public byte resCode;
	
	@Override
	public int size2() {
		// Five ints, the packed name and the one-byte resCode: 4+4+name+4+4+4+1.
		return 4 + 4 + ProtoPacker.calcMarshallSize(userName) + 4
				+ 4 + 4 + 1;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		ProtoPacker.marshall(out, userName);
		out.putInt(seqId);
		out.putInt(sid);
		out.putInt(timestamp);
		out.put(resCode);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {	
		try {
			appId = in.getInt();
			uid = in.getInt();
			userName = ProtoPacker.unmarshallString(in);
			seqId = in.getInt();
			sid = in.getInt();
			timestamp = in.getInt();
			resCode = in.get();
		} catch (BufferUnderflowException e) {
			// A short buffer surfaces as InvalidProtocolData, and any fields read before the
			// shortfall keep their new values.
			throw new InvalidProtocolData(e);
		}
	}
	
	@Override
	public String toString() {
		// uid is masked to an unsigned long, so a uid of -1 prints as 4294967295, while the other
		// ints print signed.
		return "appId = " + appId
				+ " uid = " + (0xFFFFFFFFL & uid)
				+ " userName = " + userName
				+ " seqId = " + seqId
				+ " sid = " + sid
				+ " timestamp = " + timestamp
				+ " resCode = " + resCode;
	}
}

package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Layout mixes widths: three ints, a 2-byte opType, sid, the packed name, then timestamp.
 */
public class GroupInfoRequest implements Marshallable {
	public static final int URI = 0x7dd83;
	public int appId;
	public int uid;
	public int seqId;
	public short opType;
	public int sid;
	public String userName;
	public int timestamp;

	@Override
	public int size2() {
		// 4+4+4+2+4 = 18 fixed bytes plus the packed userName and the 4-byte timestamp.
		return 4 + 4 + 4 + 2 + 4 + ProtoPacker.calcMarshallSize(userName) + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		out.putShort(opType);
		out.putInt(sid);
		ProtoPacker.marshall(out, userName);
		out.putInt(timestamp);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			uid = in.getInt();
			seqId = in.getInt();
			// opType is a short, so exactly 2 bytes sit between seqId and sid.
			opType = in.getShort();
			sid = in.getInt();
			userName = ProtoPacker.unmarshallString(in);
			timestamp = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

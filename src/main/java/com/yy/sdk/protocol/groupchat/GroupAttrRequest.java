/*
 * Encodes and decodes appId, gid, seqId, sid and groupAttr, then a uid vector and a remark vector,
 * then resCode. marshall and unmarshall walk the same order, and size2 adds the packed vectors to
 * the fixed part.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupAttrRequest implements Marshallable {

	public int appId;
	public long gid;
	public int seqId;
	public int sid;
	public short groupAttr;
	public Vector<Integer> uids = new Vector<Integer>();
	public Vector<String> remarks = new Vector<String>();
	public int resCode;

	/**
	 * 26 = appId 4 + gid 8 + seqId 4 + sid 4 + groupAttr 2 + resCode 4. resCode counts here even
	 * though it is written after the vectors.
	 */
	private static final int FIXED_SIZE = 26;

	@Override
	public int size2() {
		return FIXED_SIZE + ProtoPacker.calcMarshallSize(uids) + ProtoPacker.calcMarshallSize(remarks);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putLong(gid);
		out.putInt(seqId);
		out.putInt(sid);
		out.putShort(groupAttr);
		ProtoPacker.marshall(out, uids, Integer.class);
		ProtoPacker.marshall(out, remarks, String.class);
		out.putInt(resCode);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			gid = in.getLong();
			seqId = in.getInt();
			sid = in.getInt();
			groupAttr = in.getShort();
			// uids and remarks are initialized at declaration, so unmarshall can fill them.
			ProtoPacker.unmarshall(in, uids, Integer.class);
			ProtoPacker.unmarshall(in, remarks, String.class);
			resCode = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

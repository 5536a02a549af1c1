/*
 * Holds appId, seqId, a packed userName and two packed int lists, sidList then opList, and writes
 * and reads them in that same order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupSeqRequest3 implements Marshallable {

	/**
	 * Only appId and seqId are fixed-width (4 + 4 = 8). size2 adds the packed name and both lists,
	 * so its terms must track marshall if a field is added.
	 */
	private final static int HEADER_SIZE = 4 + 4;

	public int appId;
	public int seqId;
	public String userName;
	public Vector<Integer> sidList = new Vector<Integer>();
	public Vector<Integer> opList = new Vector<Integer>();

	@Override
	public int size2() {
		return HEADER_SIZE + ProtoPacker.calcMarshallSize(userName)
				+ ProtoPacker.calcMarshallSize(sidList) + ProtoPacker.calcMarshallSize(opList);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		ProtoPacker.marshall(out, userName);
		ProtoPacker.marshall(out, sidList, Integer.class);
		ProtoPacker.marshall(out, opList, Integer.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			seqId = in.getInt();
			userName = ProtoPacker.unmarshallString(in);
			// The lists are read in the order marshall writes them; swapping these two calls would
			// put opList's values into sidList.
			ProtoPacker.unmarshall(in, sidList, Integer.class);
			ProtoPacker.unmarshall(in, opList, Integer.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupSeqRequest3 implements Marshallable {

	/**
	 * appId and seqId only; the string and both lists vary in size and are added in size2.
	 */
	private final static int HEADER_SIZE = 4 + 4;

	public int appId;
	public int seqId;
	public String userName;
	public Vector<Integer> sidList = new Vector<Integer>();
	public Vector<Integer> opList = new Vector<Integer>();

	@Override
	public int size2() {
		// Total = 8 + packed userName + packed sidList + packed opList.
		return HEADER_SIZE + ProtoPacker.sizeOf(userName)
				+ ProtoPacker.sizeOf(sidList) + ProtoPacker.sizeOf(opList);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		ProtoPacker.putString(out, userName);
		// sidList and opList are packed as separate lists; nothing here makes their lengths match.
		ProtoPacker.putList(out, sidList, Integer.class);
		ProtoPacker.putList(out, opList, Integer.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			seqId = in.getInt();
			userName = ProtoPacker.getString(in);
			// getList adds to the existing vectors, so unmarshalling twice into the same object
			// keeps the earlier entries.
			ProtoPacker.getList(in, sidList, Integer.class);
			ProtoPacker.getList(in, opList, Integer.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}

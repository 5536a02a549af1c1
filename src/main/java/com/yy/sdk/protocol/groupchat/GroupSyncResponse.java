/*
 * Decodes a group sync reply made of appId, seqId and a required gid list, followed by up to four
 * optional gid lists. Encoding is unsupported, so the collections are only filled by unmarshall.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

public class GroupSyncResponse implements Marshallable {

	public static final int URI = 0x7fb83;

	public int appId;
	public int seqId;
	public ArrayList<Long> gidInfo = new ArrayList<Long>();
	public ArrayList<Long> tsInfo = new ArrayList<Long>();
	public ArrayList<Long> pendingGids = new ArrayList<Long>();
	/**
	 * newGids and delGids are HashSets, so a gid repeated on the wire is held only once.
	 */
	public HashSet<Long> newGids = new HashSet<Long>();
	public HashSet<Long> delGids = new HashSet<Long>();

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
			seqId = in.getInt();
			ProtoPacker.unmarshall(in, gidInfo, Long.class);
			// the remaining lists are optional
			if (in.remaining() > 0) {
				// Optional sections are read as newGids, delGids, tsInfo, pendingGids, which
				// differs from the field order. Each check relies on the buffer's limit ending at
				// this message, and once one section is absent none of the later ones are read.
				ProtoPacker.unmarshall(in, newGids, Long.class);
			}
			if (in.remaining() > 0) {
				ProtoPacker.unmarshall(in, delGids, Long.class);
			}
			if (in.remaining() > 0) {
				ProtoPacker.unmarshall(in, tsInfo, Long.class);
			}
			if (in.remaining() > 0) {
				ProtoPacker.unmarshall(in, pendingGids, Long.class);
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
	
	@Override
	public String toString() {
		String strGidinfo = "gidInfo size(" + gidInfo.size() + ") ";
		String strTsInfo = "tsInfo size(" + tsInfo.size() + ") ";
		String strNewgids = "newgids size(" + newGids.size() + ") ";
		String strDelgid = "delgids size(" + delGids.size() + ") ";
		// seqId is masked to unsigned, so -1 shows as 4294967295, and the collections appear only
		// as sizes.
		String seqidStr = "seqId(" + (0xffffffffL & seqId) + ") ";
		String retVal = strGidinfo + strTsInfo + strNewgids + strDelgid + seqidStr;
		return retVal;
	}
}

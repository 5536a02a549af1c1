/*
 * Packs string key/value user fields after three leading ints and before a trailing reqType int.
 * size2 always counts four ints, matching marshall, which always writes reqType. unmarshall reads
 * reqType only if bytes remain after the map.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries appId, uid, seqId and reqType along with a string map. Both marshall and unmarshall place
 * reqType after the map.
 */
public class AppUserInfoBatch implements Marshallable {
	public static final int URI = 0x7da17;

	/**
	 * These are candidate values for reqType; nothing in this class checks that reqType is one of
	 * them.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;

	public int appId;
	public int uid;
	public int seqId;
	public int reqType;
	public HashMap<String, String> uinfos = new HashMap<String, String>();

	@Override
	public int size2() {
		// 4*4 = 16 bytes cover appId, uid, seqId and reqType, and the map adds its packed size.
		// For example, a map of 30 bytes gives 46.
		return 4*4 + ProtoPacker.calcMarshallSize(uinfos);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		ProtoPacker.marshall(out, uinfos, String.class);
		// Because reqType comes after the map, a reader that stops after the map still gets the
		// first three ints and the map unchanged.
		out.putInt(reqType);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			uid = in.getInt();
			seqId = in.getInt();

			ProtoPacker.unmarshall(in, uinfos, String.class, String.class);
			
			// The trailing reqType is optional; without it reqType stays as it was.
			if(in.remaining() > 0){
			    reqType = in.getInt();
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}

	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Masking with 0xFFFFFFFFL widens the value to long and shows it as unsigned, so a uid of
		// -1 prints as 4294967295.
		sb.append("uid(" + (uid & 0xFFFFFFFFl) + ") ");
		sb.append("seqId(" + (seqId & 0xFFFFFFFFl) + ") ");
		sb.append("reqType(" + (reqType) + ") ");
		sb.append("uinfos(");
		String key;
		String value;
		for (Map.Entry<String, String> entry : uinfos.entrySet()) {
			if (entry != null) {
				key = entry.getKey();
				value = entry.getValue();
				// Each pair is prefixed with '|', giving for example uinfos(|a,1|b,2).
				sb.append("|" + key + "," + value);
			}
		}

		sb.append(")");

		return sb.toString();
	}
}

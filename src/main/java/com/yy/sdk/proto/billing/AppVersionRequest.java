/*
 * Encodes a version-check request as four 32-bit ints in the order appId, uid, seqId, version. It
 * is send-only, since unmarshall throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class AppVersionRequest implements Marshallable{

    static public int protoId = 770760;    

 	public int appId;
 	public int uid;
 	public int seqId;
 	public int version;
 		
	@Override
	public int size2() {
		// This is four ints of four bytes each, 16 in all, and it must equal what marshall writes.
		return 4 * 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		out.putInt(version);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
	
	public String toString() {
		String str = "appId(" + (appId &0xFFFFFFFFL)+ ") " +
								"uid(" + (uid &0xFFFFFFFFL)+ ") " +
								"seqId(" + (seqId&0xFFFFFFFFL) + ") " +
								"version(" + version + ")";
		return str;
	}

}

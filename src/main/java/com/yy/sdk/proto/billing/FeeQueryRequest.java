/*
 * Encodes a fee query as three 32-bit ints: appId, uid and seqId. It is send-only, since
 * unmarshall throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class FeeQueryRequest implements Marshallable{

    static public int protoId = 772808;    

 	public int appId;
 	public int uid;
 	public int seqId;
 		
 
	@Override
	public int size2() {
		// This is three ints of four bytes each, 12 in all, matching marshall.
		return 3 * 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId) ;
		out.putInt(uid);
		out.putInt(seqId) ;
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}

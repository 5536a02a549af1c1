/*
 * Encodes a share-event notice as three 32-bit ints: appId, uid and seqId. It is send-only, since
 * unmarshall throws.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class ShareEventRequest implements Marshallable{

    static public int protoId = 774856;    

 	public int appId;
 	public int uid;
 	public int seqId;
 
	@Override
	public int size2() {
		// This is 12 bytes, equal to what marshall writes; change the two together.
		return 4 * 3;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

	
	public String toString() {
		// The ids print as unsigned through the 0xFFFFFFFFL mask.
		return "appId(" + (appId&0xFFFFFFFFL) + ") " +
				"uid(" + (uid&0xFFFFFFFFL) + ") " +
				"seqId(" + (seqId&0xFFFFFFFFL) + ")" ;
	}
}

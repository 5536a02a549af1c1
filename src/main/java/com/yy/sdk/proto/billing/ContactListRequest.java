/*
 * Encodes a request that carries a set of telephone strings: three 32-bit ints, then the set
 * packed by ProtoPacker. Decoding is unsupported.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class ContactListRequest implements Marshallable{

    static public int protoId = 773832;    

 	public int appId;
 	public int uid;
 	public int seqId;
    /**
     * Being a HashSet, it drops duplicate numbers before anything is sent.
     */
    public Set<String> telephones = new HashSet<String>();
	@Override
	public int size2() {
      // The 12 bytes cover the three ints, and the set's share comes from ProtoPacker. Both must
      // match what marshall writes.
      return ProtoPacker.calcMarshallSize(telephones) + 12; 
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
        // A HashSet is iterated here, so telephones go on the wire in no fixed order.
        ProtoPacker.marshall(out, telephones, String.class);
       	
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}


}

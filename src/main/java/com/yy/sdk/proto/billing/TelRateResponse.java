/*
 * Decodes a reply that maps telephone strings to integer rates. It reads uid and reqId as 32-bit
 * ints, then a map that ProtoPacker fills. It is receive-only, since size2 and marshall throw.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class TelRateResponse  implements Marshallable {

	static public int protoId = 774088;
    public int uid;
    public int reqId;
    /**
     * The map is created here so unmarshall can fill it in place. As a HashMap it holds one rate
     * per telephone.
     */
    public Map<String, Integer> tel2Rate = new HashMap<String, Integer>();
    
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
			uid = in.getInt();
			reqId = in.getInt();
		    ProtoPacker.unmarshall(in, tel2Rate, String.class, Integer.class);
		} catch (BufferUnderflowException e) {
			// A short buffer is rethrown as InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}

	}

	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
		// Entries print in HashMap iteration order, not in wire order.
		for(Map.Entry<String, Integer> e: tel2Rate.entrySet()) {
		   sb.append("(" + e.getKey() +  ":" + e.getValue() + ")");
		} 
		return "uid(" + (uid&0xFFFFFFFFL) + ")" 
		+" reqId(" + (reqId&0xFFFFFFFFL) + ")"
         +"tel2Rate{"+ sb + "}";
	}

}

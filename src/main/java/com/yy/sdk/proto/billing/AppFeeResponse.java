/*
 * Decodes an inbound fee reply: nine 32-bit ints in fixed order, then an optional extraInfo string
 * and an optional list of AccountStatsInfo, each read only if bytes remain. The class is
 * receive-only, since size2 and marshall throw. After decoding, getSpecCount and getSpecLimit look
 * up one entry in specs through findSpec, and fall back to 0 and -1 when no entry matches.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AppFeeResponse implements Marshallable{

	static public int protoId = 771016;    

	public static int TYPE_ZERO = 0;
	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	public static int TYPE_THREE = 3;
	public static int TYPE_FOUR = 4;
  
 	public int appId;
 	public int uid;
 	public int res;
 	public int fee;
 	public int total;
 	public int used;
 	public int remain;
 	public int forever;
 	public int seqId;
 	
 	public String extraInfo;
 	public Vector<AccountStatsInfo> specs = new Vector<AccountStatsInfo>();
 	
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
			// The getInt calls follow wire order; moving one shifts every later field.
			appId = in.getInt();
			uid = in.getInt();
			res = in.getInt();
			fee = in.getInt();
			total = in.getInt();
			used = in.getInt();
			remain = in.getInt();
			forever = in.getInt();  
			seqId = in.getInt();  

			// Both trailing parts are optional. A buffer that ends after seqId leaves extraInfo
			// null and specs empty. The string is read first, so specs can only be read when
			// extraInfo is present.
			if (in.remaining() > 0) {
				extraInfo = ProtoPacker.unmarshallString(in);
			}
			if(in.remaining() > 0) {
				ProtoPacker.unmarshall(in, specs, AccountStatsInfo.class);
			}

		} catch (BufferUnderflowException e) {
			// A short buffer surfaces as InvalidProtocolData, so callers handle a single exception
			// type.
			throw new InvalidProtocolData(e);
		}

	}

	@Override
	public String toString() {
		String result = "";
		
		// The 0xFFFFFFFFL mask prints each int as unsigned, so a value of -1 shows as 4294967295.
		result = result + "appId(" + (appId&0xFFFFFFFFL) + ") ";
		result = result + "fee(" + (fee&0xFFFFFFFFL) + ") ";
		result = result + "res(" + (res&0xFFFFFFFFL);
		result = result + ") total(" + (total&0xFFFFFFFFL);
		result = result + ") used(" + (used&0xFFFFFFFFL);
		result = result + ") remain(" + (remain&0xFFFFFFFFL);
		result = result + ") forever(" + (forever&0xFFFFFFFFL);
		result = result + ") seqId(" + (seqId&0xFFFFFFFFL) + ") ";
		result = result + "extraInfo(" + extraInfo + ")";
		
		result = result + "spec[";
		if(specs != null) {
			for (AccountStatsInfo item : specs) {
				result = result + item.toString();
			}
		}
		result = result + "]";
		return result;
	}
	
	// returns the first spec whose nation is "0091", or null
	private AccountStatsInfo findSpec(Vector<AccountStatsInfo> specs) {
	    if(specs != null) {
	    	for(AccountStatsInfo  item : specs) {
	    		// Null entries are skipped, not dereferenced.
	    		if(item != null) {
	    			if(item.countryCode != null && item.countryCode.equals("0091")) {
	    				return item;
	    			}
	    		}
	    	}
	    }
	    return null;
	}
	
	public int getSpecCount() {
		AccountStatsInfo spec = findSpec(specs);
		// Yields the matching spec's add value. It yields 0 when no spec matches, which looks the
		// same as a real add of 0.
		return spec != null ? spec.add : 0;
	}

	public int getSpecLimit() {
		AccountStatsInfo spec = findSpec(specs);
		// The -1 result marks a missing spec, so it stays distinct from a real limit of 0.
		return spec != null ? spec.res : -1;
	}
}

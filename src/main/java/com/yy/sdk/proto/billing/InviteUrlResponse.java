/*
 * Decodes an invite-URL reply in fixed order: two ints, a length-prefixed byte array read through
 * ProtoPacker, then a final int. It cannot be encoded, since size2 and marshall throw.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class InviteUrlResponse implements Marshallable {

    static public int protoId = 771528;    
  
    public int appId;
    public int uid;
    public byte[] inviteUrl;
    public int seqId;
 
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
			appId  = in.getInt();
			seqId  = in.getInt();
		    // The URL is kept as raw bytes. toString later turns them into text with the platform
		    // default charset.
		    inviteUrl = ProtoPacker.unmarshallBytes(in);
		    seqId  = in.getInt();
		} catch (BufferUnderflowException e) {
			// Underflow from a short buffer is rethrown as InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}

	}

	@Override
	public String toString() {
		String result = "";
		result = result + "appId(" + (appId&0xFFFFFFFFL) + ") ";
		result = result + "uid(" + (uid&0xFFFFFFFFL) + ") ";
		result = result + "inviteUrl(" + new String(inviteUrl) + ") ";
		result = result + "seqId(" + (seqId&0xFFFFFFFFL) + ")"; 
		
		return result;
	}
}

/*
 * Decodes a per-user fee reply: three ints, a telephone string, and five fee and result ints, then
 * an optional block of two event ints and an optional list of AccountInfo. Each optional part is
 * read only when enough bytes remain, so a shorter reply still decodes and leaves shareEvent and
 * inviteEvent at 0 and specs empty. The class is receive-only, since size2 and marshall throw.
 * toString renders the scalar fields as one line for logging.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class UserFeeInfo implements Marshallable{
	
	static public int protoId = 777672;    
	
	public static final int TYPE_DEFAULT = 20;
	public static final int TYPE_MONTHLY = 1;
	public static final int TYPE_DAILY = 2;
	public static final int TYPE_INVITE = 3;
	public static final int TYPE_SHARE = 4;
	public static final int TYPE_EVENT = 5;
	public static final int TYPE_RESULT = 6;
	public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_FOURTEEN = 14;

	public int appId;
	public int seqId;
	public int uid;
	public String telephone;
	public int monthlyFee;
	public int dailyFee;
	public int inviteFee;
	public int shareFee;
	public int resCode;
	/**
	 * The default of 0 is kept when the reply carries no event block.
	 */
	public int shareEvent = 0;
	public int inviteEvent = 0;
	public Vector<AccountInfo> specs = new Vector<AccountInfo>();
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
			// The sender must use this exact order, in which seqId comes before uid.
			appId = in.getInt();
			seqId = in.getInt();
		    uid = in.getInt();
		    // The string's packed length decides where the fee ints begin, so the string must be
		    // read in this position.
		    telephone = ProtoPacker.unmarshallString(in);
		    monthlyFee = in.getInt();
		    dailyFee = in.getInt();
		    inviteFee = in.getInt();
		    shareFee = in.getInt();
		    resCode = in.getInt();
		    // event fields and specs are optional trailing data
		    if(in.remaining() >= 8) {
			    // Both ints are read only when at least 8 bytes remain. With 4 to 7 bytes left,
			    // the event ints are skipped and those bytes go to the specs decoder instead.
			    shareEvent = in.getInt();
			    inviteEvent = in.getInt();
		    }
		    // If the buffer ends here, specs stays an empty vector rather than null.
		    if(in.remaining() > 0) {
		    	ProtoPacker.unmarshall(in, specs, AccountInfo.class);
		    }
		} catch (BufferUnderflowException e) {
			// Any underflow, including from a truncated telephone string, is rethrown as
			// InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}

	}

	/**
	 * The three ids print as unsigned via the 0xFFFFFFFFL mask, for example -1 prints as
	 * 4294967295. The fee fields print signed, and specs are not printed.
	 */
	@Override
	public String toString() {
		// This local, also named resCode, shadows the field, so the field has to be read below as
		// this.resCode.
		String resCode = "";
		resCode = resCode + "seqId(" + (seqId&0xFFFFFFFFL)  + ") ";
		resCode = resCode + "telephone(" + telephone + ") ";
		resCode = resCode + "uid(" + (uid&0xFFFFFFFFL)  + ") ";
		resCode = resCode + "appId(" + (appId&0xFFFFFFFFL)  + ") ";
		resCode = resCode + "monthlyFee(" + monthlyFee + ") ";
		resCode = resCode + "daylyFee(" + dailyFee + ") ";
		resCode = resCode + "inviteFee(" + inviteFee + ") ";
		resCode = resCode + "shareFee(" + shareFee + ") ";
		resCode = resCode + "result(" + this.resCode + ") ";
		resCode = resCode + "shareEvent(" + shareEvent + ") ";
		resCode = resCode + "inviteEvent(" + inviteEvent + ") ";
		return resCode;
	}
}

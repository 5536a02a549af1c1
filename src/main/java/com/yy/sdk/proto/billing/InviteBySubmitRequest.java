package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class InviteBySubmitRequest implements Marshallable{

    static public int protoId = 771272;    

 	public int appId;
 	public int uid;
 	public int netType;
 	public int seqId;
    public String phone;
    
    
    /**
     * These are the values meant for phone. marshall sends whatever string is set, without
     * checking it against this list.
     */
    public final static String CHANNEL_ONCE = "once";
    public final static String CHANNEL_SMS = "sms";
    public final static String CHANNEL_QQ = "qq";
    public final static String CHANNEL_WEIXIN = "weixin";
    public final static String CHANNEL_WEIBO = "weibo";
	public final static String CHANNEL_WX_CIRCLE = "wx_circle";
	public final static String CHANNEL_WEIHUI = "weihui";
    public final static String CHANNEL_BIGO = "bigo";
    public final static String CHANNEL_QZONE = "qzone";
    public final static String CHANNEL_RENREN = "renren";
    public final static String CHANNEL_FACEBOOK = "facebook";
    public final static String CHANNEL_TWITTER = "twitter";
	/**
	 * The size is four ints, 16 bytes, plus the packed phone string. It must track marshall:
	 * adding a field to one without the other corrupts the frame.
	 */
	@Override
	public int size2() {
		return 4 * 4 + ProtoPacker.calcMarshallSize(phone) ;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// The wire order is appId, uid, netType, seqId, then phone. The receiver depends on this
		// exact order.
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(netType);
		out.putInt(seqId);
		ProtoPacker.marshall(out, phone);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
	
	public String toString() {
		String result = "";
		
		result += "appId(" + (appId&0xFFFFFFFFL) + ") ";
		result += "uid(" + (uid&0xFFFFFFFFL) + ") ";
		result += "flag(" + (netType&0xFFFFFFFFL) + ") ";
		result += "seqId(" + (seqId&0xFFFFFFFFL) + ") ";
		result += "inviteBy(" + phone + ")"; 
		
		return result;
	}
}

/*
 * Holds the full login reply. It mixes ints, one long, two ProtoPacker strings, a ProtoPacker byte
 * array and a list of IpInfo entries. marshall and unmarshall walk them in one order, and size2
 * sums the 36 fixed bytes with the packed sizes of the rest.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * The lbs's answer to a login (uri 256769; to RegisterPhoneReq under 257281): the
 * account, the cookie for later logins, the linkd addresses to connect to and the user's address
 * as the lbs sees it.
 */
public class LbsLoginResult implements Marshallable {
    public static final int URI = 256769;
    public int seqId;
    public int resCode;
    public int uid;
    public byte[] cookie;
    public int timestamp;
    public int appId;
    public int clientIp;
    public String userName;
    public long phoneNo;
    public int status;
    public String extraInfo;
    /**
     * Created up front because unmarshall hands this vector to ProtoPacker.unmarshall to be filled
     * rather than assigning a new one; size2 and marshall also read it, so it must not be null.
     */
    public Vector<IpInfo> linkdAddrs = new Vector<>();

    @Override
    public int size2() {
        // 36 = seven ints (seqId, resCode, uid, timestamp, appId, clientIp, status: 28 bytes) +
        // phoneNo 8; cookie, userName, extraInfo and the address list add their packed sizes.
        return 36 + ProtoPacker.calcMarshallSize(cookie) + ProtoPacker.calcMarshallSize(userName) + ProtoPacker.calcMarshallSize(extraInfo) + ProtoPacker.calcMarshallSize(linkdAddrs);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putInt(uid);
        ProtoPacker.marshall(out, cookie);
        out.putInt(timestamp);
        out.putInt(appId);
        out.putInt(clientIp);
        ProtoPacker.marshall(out, userName);
        out.putLong(phoneNo);
        out.putInt(status);
        ProtoPacker.marshall(out, extraInfo);
        // IpInfo.class tells ProtoPacker the element type of the list being written.
        ProtoPacker.marshall(out, linkdAddrs, IpInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            uid = in.getInt();
            // cookie comes before timestamp, so the ints after it shift with the cookie's length.
            cookie = ProtoPacker.unmarshallBytes(in);
            timestamp = in.getInt();
            appId = in.getInt();
            clientIp = in.getInt();
            userName = ProtoPacker.unmarshallString(in);
            phoneNo = in.getLong();
            status = in.getInt();
            extraInfo = ProtoPacker.unmarshallString(in);
            // Fills the existing linkdAddrs in place with IpInfo entries; the element type must
            // match the one marshall used.
            ProtoPacker.unmarshall(in, linkdAddrs, IpInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

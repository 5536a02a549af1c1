package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * The lbs's answer to a login: the account, the cookie for later logins, the linkd
 * addresses to connect to and the user's network as the lbs sees it.
 */
public class LbsLoginResult implements Marshallable {
    public int uid;
    public int appId;
    public byte[] cookie;
    public int timestamp;
    public String userName;
    public long phoneNo;
    public int status;
    public int clientIp;
    public String extraInfo;
    public Vector<IpInfo> linkdAddrs = new Vector<>();

    @Override
    public int size2() {
        return 28 + ProtoPacker.calcMarshallSize(cookie) + ProtoPacker.calcMarshallSize(userName) + ProtoPacker.calcMarshallSize(extraInfo) + ProtoPacker.calcMarshallSize(linkdAddrs);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        ProtoPacker.marshall(out, cookie);
        out.putInt(timestamp);
        ProtoPacker.marshall(out, userName);
        out.putLong(phoneNo);
        out.putInt(status);
        out.putInt(clientIp);
        ProtoPacker.marshall(out, extraInfo);
        ProtoPacker.marshall(out, linkdAddrs, IpInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            appId = in.getInt();
            cookie = ProtoPacker.unmarshallBytes(in);
            timestamp = in.getInt();
            userName = ProtoPacker.unmarshallString(in);
            phoneNo = in.getLong();
            status = in.getInt();
            clientIp = in.getInt();
            extraInfo = ProtoPacker.unmarshallString(in);
            ProtoPacker.unmarshall(in, linkdAddrs, IpInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

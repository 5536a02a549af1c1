/*
 * Builds the lbs login request as a fixed order of ints, one byte, two ProtoPacker byte arrays and
 * a ProtoPacker string. marshall writes that order, unmarshall reads it back the same way, and
 * size2 adds the 21 fixed bytes to the variable parts.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Logs in to the lbs (uri 256513); authData is the cookie, the password md5 or the pin,
 * as authType says. Answered by LbsLoginResult (uri 256769).
 */
public class LoginLbsReq implements Marshallable {
    public static final int URI = 256513;
    public int seqId;
    public byte authType;
    public int uid;
    public String userName;
    public byte[] authData;
    public int appId;
    public byte[] deviceId;
    public int clientVersion;
    public int netType;

    @Override
    public int size2() {
        // 21 = five ints (seqId, uid, appId, clientVersion, netType: 20 bytes) + authType 1;
        // userName, authData and deviceId add their packed sizes.
        return 21 + ProtoPacker.calcMarshallSize(userName) + ProtoPacker.calcMarshallSize(authData) + ProtoPacker.calcMarshallSize(deviceId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        // authType is one raw byte placed right after seqId, so it shifts every later field by 1
        // rather than 4.
        out.put(authType);
        out.putInt(uid);
        ProtoPacker.marshall(out, userName);
        // authData goes out as a byte array whatever authType says, so a password or pin must be
        // turned into bytes before it is set here.
        ProtoPacker.marshall(out, authData);
        out.putInt(appId);
        ProtoPacker.marshall(out, deviceId);
        out.putInt(clientVersion);
        out.putInt(netType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // Read back with get(), matching the single byte that marshall put.
            authType = in.get();
            uid = in.getInt();
            userName = ProtoPacker.unmarshallString(in);
            authData = ProtoPacker.unmarshallBytes(in);
            appId = in.getInt();
            deviceId = ProtoPacker.unmarshallBytes(in);
            clientVersion = in.getInt();
            netType = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * A login request body, encoded and decoded in the same field order: uid, cookie, three strings,
 * userFlag and status, then trailing fields that decoding treats as optional. size2 adds the
 * fixed-width fields to ProtoPacker's sizes for the variable ones. Because marshall writes every
 * field, the size must count all of them.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class PrepareLoginLinkd implements Marshallable {

    public static final int uri = 0x7D117;

    public int uid;
    public byte[] cookie;
    public String secret;
    public String userName;
    public String deviceId;
    public int userFlag;
    public short status;
    public String passwordMd5;
    public int sdkVersion;
    public byte displayType;
    public int pbVersion;
    public short lang;

    @Override
    public int size2() {
        // The constants are uid 4, userFlag 4, status 2, sdkVersion 4, displayType 1, pbVersion 4
        // and lang 2, which sum to 21. They are grouped by width, not listed in wire order.
        return 4 + 4 + 2 + 4 + 1 + 4 + 2 +
                ProtoPacker.calcMarshallSize(cookie) + ProtoPacker.calcMarshallSize(secret)
                + ProtoPacker.calcMarshallSize(userName) + ProtoPacker.calcMarshallSize(deviceId)
                + ProtoPacker.calcMarshallSize(passwordMd5);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The byte order here is the wire order that unmarshall reads back.
        out.putInt(uid);
        ProtoPacker.marshall(out, cookie);
        ProtoPacker.marshall(out, secret);
        ProtoPacker.marshall(out, userName);
        ProtoPacker.marshall(out, deviceId);
        out.putInt(userFlag);
        out.putShort(status);
        ProtoPacker.marshall(out, passwordMd5);
        out.putInt(sdkVersion);
        out.put(displayType);
        out.putInt(pbVersion);
        out.putShort(lang);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        cookie = ProtoPacker.unmarshallBytes(in);
        secret = ProtoPacker.unmarshallString(in);
        userName = ProtoPacker.unmarshallString(in);
        deviceId = ProtoPacker.unmarshallString(in);
        userFlag = in.getInt();
        status = in.getShort();
        // Each field from passwordMd5 onward is read only if bytes remain, so a body that ends
        // after status still decodes. Skipped fields keep their previous values, which are zero or
        // null on a new instance. The check needs just one byte, so a partly present int still
        // throws.
        if (in.hasRemaining()) {
            passwordMd5 = ProtoPacker.unmarshallString(in);
        }
        if (in.hasRemaining()) {
            sdkVersion = in.getInt();
        }
        if (in.hasRemaining()) {
            displayType = in.get();
        }
        if (in.hasRemaining()) {
            pbVersion = in.getInt();
        }
        if (in.hasRemaining()) {
            lang = in.getShort();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_PrepareLoginLinkd ");
        sb.append("uid=").append(uid);
        sb.append(", cookie.length=").append(cookie.length);
        sb.append(", secret=").append(secret);
        sb.append(", userName=").append(userName);
        sb.append(", deviceId=").append(deviceId);
        sb.append(", userFlag=").append(userFlag);
        sb.append(", status=").append(status);
        sb.append(", passwordMd5=").append(passwordMd5);
        sb.append(", sdkVersion=").append(sdkVersion);
        sb.append(", displayType=").append(displayType);
        sb.append(", pbVersion=").append(pbVersion);
        sb.append(", lang=").append(lang);
        return sb.toString();
    }

}

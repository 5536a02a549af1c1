/*
 * The reply to the login request holds uid and a result code, taking 8 bytes both ways: two ints,
 * the second mapped to and from LoginResCode.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PrepareLoginLinkdRes implements Marshallable {

    public static final int uri = 0x7D217;

    public int uid;
    public LoginResCode res;

    /**
     * Two 4-byte ints: uid and the result code.
     */
    private final static int bodyLength = 8;

    @Override
    public int size2() {
        return bodyLength;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        // res must be set before marshall, since its numeric value is read from it.
        out.putInt(res.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        res = LoginResCode.fromValue(in.getInt());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_PrepareLoginLinkdRes ");
        // Masking shows uid as unsigned, so -1 prints 4294967295.
        sb.append("uid=").append((long) uid & 0xffffffffL);
        sb.append(", ");
        sb.append("res=").append(res);
        return sb.toString();
    }

}

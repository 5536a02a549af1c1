/*
 * A send-only login body: uid, then cookie, deviceId and account, written through ProtoPacker in
 * that order, with size2 counting the same four fields. unmarshall is empty, so decoding leaves
 * every field unchanged.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class UdpLogin implements Marshallable {

    public static final int uri = 0x1017;
    public int uid;
    public byte[] cookie;
    public String deviceId;
    public String account;

    @Override
    public int size2() {
        // The 4 is uid; the other sizes come from ProtoPacker, so they match what marshall writes
        // for each value.
        return 4 + ProtoPacker.calcMarshallSize(cookie) + ProtoPacker.calcMarshallSize(deviceId)
                + ProtoPacker.calcMarshallSize(account);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        ProtoPacker.marshall(out, cookie);
        ProtoPacker.marshall(out, deviceId);
        ProtoPacker.marshall(out, account);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_UdpLogin ");
        sb.append("uid=").append(uid);
        sb.append(", cookie=").append(cookie);
        sb.append(", deviceId=").append(deviceId);
        sb.append(", account=").append(account);
        return sb.toString();
    }
}

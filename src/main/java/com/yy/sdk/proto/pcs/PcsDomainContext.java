package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

/**
 * Outgoing only. TYPE is a mutable static, unlike the final TYPE constants in sibling classes.
 */
public class PcsDomainContext implements Marshallable {

    public static int TYPE = 896797;

    public int uid;
    public String domain;
    public int ctx;
    public int clientIp;


    @Override
    public int size2() {
        // 12 bytes for uid, ctx and clientIp, plus the encoded domain.
        return 12 + ProtoPacker.calcMarshallSize(domain);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        // domain goes between uid and ctx, so the size is not fixed.
        ProtoPacker.marshall(out, domain);
        out.putInt(ctx);
        out.putInt(clientIp);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        String s = "";
        s += "uid:(" + (uid & 0xFFFFFFFFL) + ") domain:(" + domain + ") ctx:(" + (ctx & 0xFFFFFFFFL) + ") clientIP(" + (clientIp & 0xFFFFFFFFL) + ")";
        return s;
    }
}

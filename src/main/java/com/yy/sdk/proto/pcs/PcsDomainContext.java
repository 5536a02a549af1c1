/*
 * Encode-only message carrying uid, domain, seqId and cookie. marshall writes them in that order,
 * with ProtoPacker handling the variable-length domain and cookie, while unmarshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class PcsDomainContext implements Marshallable {

    public static int TYPE = 896797;

    public int uid;
    public String domain;
    public int seqId;
    public byte[] cookie;


    @Override
    public int size2() {
        // 8 bytes for uid and seqId, plus the encoded domain and cookie.
        return 8 + ProtoPacker.calcMarshallSize(domain) + ProtoPacker.calcMarshallSize(cookie);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        // domain goes between uid and seqId, so the size is not fixed.
        ProtoPacker.marshall(out, domain);
        out.putInt(seqId);
        ProtoPacker.marshall(out, cookie);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        String s = "";
        // uid and seqId are widened with & 0xFFFFFFFFL so they print unsigned, e.g. -1 shows as
        // 4294967295; a null cookie is reported as length 0.
        s += "uid:(" + (uid & 0xFFFFFFFFL) + ") domain:(" + domain + ") seqId:(" + (seqId & 0xFFFFFFFFL) + ") cookie.length(" + (cookie == null ? 0 : cookie.length) + ")";
        return s;
    }
}

/*
 * Carries the lbs's version-check reply, mixing fixed ints with four ProtoPacker strings in one
 * fixed order. marshall, unmarshall and size2 each walk that same field list. Because the strings
 * have variable length, every field after the first string can only be located by reading the ones
 * before it.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The lbs's answer to CheckVersionReq: checkResult, and the newest version with its
 * name, download url, md5, the oldest version still allowed and what is new.
 */
public class CheckVersionRes implements Marshallable {
    public static final int URI = 258817;
    public int seqId;
    public int resCode;
    public int checkResult;
    public int versionCode;
    public String versionName;
    public String url;
    public String md5;
    public int minVersionCode;
    public String description;

    @Override
    public int size2() {
        // 20 is five ints at 4 bytes each: seqId, resCode, checkResult, versionCode and
        // minVersionCode. The four strings add their packed sizes on top.
        return 20 + ProtoPacker.calcMarshallSize(versionName) + ProtoPacker.calcMarshallSize(url) + ProtoPacker.calcMarshallSize(md5) + ProtoPacker.calcMarshallSize(description);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putInt(checkResult);
        out.putInt(versionCode);
        ProtoPacker.marshall(out, versionName);
        ProtoPacker.marshall(out, url);
        ProtoPacker.marshall(out, md5);
        // minVersionCode sits between md5 and description rather than with the other ints, so the
        // fixed-size fields are not contiguous on the wire.
        out.putInt(minVersionCode);
        ProtoPacker.marshall(out, description);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            checkResult = in.getInt();
            versionCode = in.getInt();
            versionName = ProtoPacker.unmarshallString(in);
            url = ProtoPacker.unmarshallString(in);
            md5 = ProtoPacker.unmarshallString(in);
            // Read at the same spot marshall writes it; reading all the ints first would misalign
            // every field that follows.
            minVersionCode = in.getInt();
            description = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Builds the version-check request as three ints followed by the md5 string packed by ProtoPacker.
 * size2 must agree with what marshall writes, and unmarshall reads the fields back in the same
 * order.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks the lbs whether a newer client than version is out (uri 258561).
 */
public class CheckVersionReq implements Marshallable {
    public static final int URI = 258561;
    public int seqId;
    public int appId;
    public int version;
    public String md5;

    @Override
    public int size2() {
        // Three ints make 12 bytes; md5 adds whatever ProtoPacker.calcMarshallSize reports for it,
        // so the total grows with the string.
        return 12 + ProtoPacker.calcMarshallSize(md5);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(appId);
        out.putInt(version);
        // md5 goes last, after the fixed ints, and unmarshall reads it in the same place, so the
        // two methods must change together.
        ProtoPacker.marshall(out, md5);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            appId = in.getInt();
            version = in.getInt();
            md5 = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

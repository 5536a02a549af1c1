/*
 * Three ints, seqId, resCode and uid, in a fixed 12-byte body written and read in that order.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The lbs's answer to CheckPhoneReq: resCode, and the account's uid when it has one.
 */
public class CheckPhoneRes implements Marshallable {
    public static final int URI = 258305;
    public int seqId;
    public int resCode;
    public int uid;

    @Override
    public int size2() {
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putInt(uid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            // uid is read whatever resCode holds, so all 12 bytes must be present.
            uid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

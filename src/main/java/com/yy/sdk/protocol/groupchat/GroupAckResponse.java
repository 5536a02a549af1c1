/*
 * Holds a three-int reply (resCode, then appId, then seqId) that is written and read in exactly
 * that order as a fixed 12-byte body.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupAckResponse implements Marshallable {

    public static final int URI = 0x7f883;

    public int resCode;
    public int appId;
    public int seqId;


    @Override
    public int size2() {
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        out.putInt(appId);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The read order must mirror marshall. With fewer than 12 bytes left, a getInt
            // underflows and is rethrown as InvalidProtocolData, and any fields read before that
            // keep their new values.
            resCode = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }


    @Override
    public String toString() {
        String str = "";
        // Masking with 0xffffffffL prints each int as unsigned, so -1 shows as 4294967295.
        str += "appId=" + (appId & 0xffffffffl);
        str += ", seqId=" + (seqId & 0xffffffffl);
        str += ", resCode=" + (resCode & 0xffffffffl);
        return str;
    }

}

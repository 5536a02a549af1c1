/*
 * A fixed 12-byte reply of resCode, appId and seqId, encoded and decoded in that order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupStatusResponse implements Marshallable {

    public static final int URI = 0x7f683;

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
            // With fewer than 12 remaining bytes a getInt underflows, and the exception is
            // rethrown as InvalidProtocolData. Fields read before the failure keep their new
            // values.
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
        // Each int is masked to print unsigned, so a resCode of -2 shows as 4294967294.
        str += "resCode=" + (resCode & 0xffffffffl);
        str += ", appId=" + (appId & 0xffffffffl);
        str += ", seqId=" + (seqId & 0xffffffffl);
        return str;
    }

}

/*
 * Sends a cancel request as three 4-byte ints followed by a packed nickName string. Because size2
 * must grow with the string, it adds the packer's measure of nickName to the 12 fixed bytes.
 * unmarshall reads the ints before the string to mirror marshall.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Wire layout is appId, uid, seqId, then nickName; size2 counts the three ints as 12 bytes.
 */
public class PHuanjuCancelFindNeighborReq implements Marshallable {
    public static final int URI = 26594;
    public int appId;
    public String nickName;
    public int uid;
    public int seqId;

    @Override
    public int size2() {
        return 12 + ProtoPacker.calcMarshallSize(this.nickName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        // The string goes last, so its packed length is the only variable part of the size.
        ProtoPacker.marshall(out, this.nickName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            // Example: a 10-byte buffer fails on the third getInt after appId and uid have already
            // been set, so the object can be left half filled when InvalidProtocolData is thrown.
            this.nickName = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encodes and decodes an add-me request as appId, peerUid and two packed byte arrays, nickName
 * then reason, in one shared order. toString turns both arrays into text.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Size is 8 bytes for two ints plus the two packed byte arrays.
 */
public class PCS_AddMeReq implements Marshallable {
    public static final int URI = 512797;
    public int appId;
    public int peerUid;
    public byte[] nickName;
    public byte[] reason;

    @Override
    public int size2() {
        return (8 + ProtoPacker.calcMarshallSize(this.nickName)) + ProtoPacker.calcMarshallSize(this.reason);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.peerUid);
        ProtoPacker.marshall(out, this.nickName);
        ProtoPacker.marshall(out, this.reason);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // With no try block, a short buffer escapes as BufferUnderflowException, not
        // InvalidProtocolData.
        this.appId = in.getInt();
        this.peerUid = in.getInt();
        this.nickName = ProtoPacker.unmarshallBytes(in);
        this.reason = ProtoPacker.unmarshallBytes(in);
    }

    @Override
    public String toString() {
        // new String uses the platform default charset, so non-ASCII names may print differently
        // between devices; a null array prints as "null".
        return "PCS_AddMeReq appId=" + this.appId + ", peerUid=" + this.peerUid + ", nickName=" + (this.nickName == null ? "null" : new String(this.nickName)) + ", reason=" + (this.reason == null ? "null" : new String(this.reason));
    }
}

package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Size is 8 bytes for two ints plus the two packed byte arrays.
 */
public class PcsAddMeReq implements Marshallable {
    public static final int URI = 512797;
    public int appId;
    public int invitor;
    public byte[] invitorName;
    public byte[] leftMsg;

    @Override
    public int size2() {
        return (8 + ProtoPacker.calcMarshallSize(this.invitorName)) + ProtoPacker.calcMarshallSize(this.leftMsg);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.invitor);
        ProtoPacker.marshall(out, this.invitorName);
        ProtoPacker.marshall(out, this.leftMsg);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.appId = in.getInt();
        this.invitor = in.getInt();
        this.invitorName = ProtoPacker.unmarshallBytes(in);
        this.leftMsg = ProtoPacker.unmarshallBytes(in);
    }

    @Override
    public String toString() {
        return "PCS_AddMeReq appId=" + this.appId + ", invitor=" + this.invitor + ", invitorName=" + (this.invitorName == null ? "null" : new String(this.invitorName)) + ", leftMsg=" + (this.leftMsg == null ? "null" : new String(this.leftMsg));
    }
}

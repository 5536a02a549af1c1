/*
 * Send-only request carrying appId, seqId, a long gid and a raw alias byte array packed with its
 * length prefix. unmarshall always throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class GroupRemarkRequest implements Marshallable {

    public static final int URI = 0x7f583;

    public int appId;
    public int seqId;
    public long gid;
    /**
     * Raw bytes rather than a String, so whoever fills this field chooses the alias encoding.
     */
    public byte[] alias;

    @Override
    public int size2() {
        // appId 4 + seqId 4 + gid 8, plus the packed alias bytes including their length prefix.
        return 4 + 4 + 8 + ProtoPacker.calcMarshallSize(alias);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putLong(gid);
        // size2 and this call both use ProtoPacker's byte-array forms, so the computed length
        // matches what is written.
        ProtoPacker.marshall(out, alias);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=");
        sb.append(appId & 0xffffffffL);
        sb.append(", seqId=");
        sb.append(seqId & 0xffffffffL);
        sb.append(", gid=");
        sb.append(gid);
        sb.append(", alias=");
        // The alias bytes are decoded with the platform default charset, for display only.
        sb.append(alias == null ? "null" : new String(alias));
        return sb.toString();
    }

}

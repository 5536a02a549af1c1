/*
 * Holds a forwarding header and converts it to and from a ByteBuffer. marshall writes flags, uid
 * and senderCode as ints, then uri and toName through ProtoPacker, then appId and seq; unmarshall
 * reads them back in that same order. size2 reports the byte count marshall will write, so a
 * caller can size the buffer first. The accessor pairs pack four small values into the flags int,
 * and each setter clears only its own bit range before OR-ing in the masked value.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;

public class CForwardInfo implements Marshallable {

    public int flags;
    public int uid;
    public int senderCode;

    public String uri;
    public String toName;

    public int appId;
    public int seq;

    public CForwardInfo() {

    }

    @Override
    public int size2() {
        // Five 4-byte ints (flags, uid, senderCode, appId, seq) plus the two encoded
        // strings.
        return 4 * 5 + ProtoPacker.calcMarshallSize(uri) + ProtoPacker.calcMarshallSize(toName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(flags);
        out.putInt(uid);
        out.putInt(senderCode);
        ProtoPacker.marshall(out, uri);
        ProtoPacker.marshall(out, toName);
        out.putInt(appId);
        out.putInt(seq);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        flags = in.getInt();
        uid = in.getInt();
        senderCode = in.getInt();
        // The string arrives as ProtoPacker-encoded bytes and is built with the platform default
        // charset.
        uri = new String(ProtoPacker.unmarshallBytes(in));
        toName = new String(ProtoPacker.unmarshallBytes(in));
        appId = in.getInt();
        seq = in.getInt();
    }

    @Override
    public String toString() {
        return "CForwardInfo flag=" + this.flags + ", uid=" + uid + ", uri=" + uri + ", toName=" + toName
                + ", appId=" + appId + ", seq=" + seq;
    }

    public void setVersion(int version) { // tag=0
        // Keeps only the low 4 bits: version 18 (0x12) is stored as 2, and the other bits of flags
        // are left untouched.
        flags = (flags & ~0xf) | (version & 0xf);
    }

    public int getVersion() {
        return flags & 0xf;
    }

    public void setPriority(int priority) { // tag=1
        flags = (flags & ~0xf0) | ((priority & 0xf) << 4);
    }

    public int getPriority() {
        return (flags >> 4) & 0xf;
    }

    public void setKind(int kind) { // tag=2
        // kind takes bits 8 to 15, so larger values wrap: 0x1FF is stored as 0xFF.
        flags = (flags & ~0xff00) | ((kind & 0xff) << 8);
    }

    public int getKind() {
        // The mask is applied after the arithmetic shift, so a set sign bit in flags cannot leak
        // into the result.
        return (flags >> 8) & 0xff;
    }

    public void setRegion(int region) { // tag=3
        // Region uses bits 16 to 19; bits 20 and up are not touched by any accessor, so whatever
        // unmarshall read there is written back unchanged.
        flags = (flags & ~0xf0000) | ((region & 0xf) << 16);
    }

    public int getRegion() {
        return (flags >> 16) & 0xf;
    }
}

/*
 * Encodes and decodes a friend request of appId, uid, seqId and peerUid followed by three packed
 * strings. marshall and unmarshall share that order, and size2 sums the fixed ints with each
 * string's packed size. A short buffer while decoding is reported as InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 16 fixed bytes are four ints; nickName, reason and phoneHash follow in that order, with no
 * trailing byte.
 */
public class PCS_AddBuddyInfoReq implements Marshallable {
    public static final int URI = 519709;
    public int appId;
    public int peerUid;
    public String phoneHash;
    public String nickName;
    public int uid;
    public String reason;
    public int seqId;

    @Override
    public int size2() {
        return ((16 + ProtoPacker.calcMarshallSize(this.nickName)) + ProtoPacker.calcMarshallSize(this.reason)) + ProtoPacker.calcMarshallSize(this.phoneHash);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The wire order, appId then uid then seqId then peerUid, differs from the field
        // declaration order; only this method and unmarshall define it.
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.peerUid);
        // The three strings are told apart only by position, so reordering them here without the
        // same change in unmarshall swaps their values on decode.
        ProtoPacker.marshall(out, this.nickName);
        ProtoPacker.marshall(out, this.reason);
        ProtoPacker.marshall(out, this.phoneHash);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.peerUid = in.getInt();
            this.nickName = ProtoPacker.unmarshallString(in);
            this.reason = ProtoPacker.unmarshallString(in);
            this.phoneHash = ProtoPacker.unmarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Outgoing request that carries an invite option for a room. marshall writes the four fields in
 * the order the class comment gives.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Outgoing-only; the fixed size 20 is uid 4 + seqId 4 + roomId 8 + inviteOpt 4.
 */
public class GroupInviteOptRequest implements Marshallable {
    public static final int URI = 671875;
    public int inviteOpt;
    public long roomId;
    public int seqId;
    public int uid;

    public GroupInviteOptRequest() {}

    @Override
    public int size2() {
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.uid);
        bb.putInt(this.seqId);
        bb.putLong(this.roomId);
        bb.putInt(this.inviteOpt);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) {
        // Throws UnsupportedOperationException, so an instance of this type can never be filled
        // from a buffer.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // All four values print as signed numbers, with no unsigned masking.
        return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId + " inviteOpt = " + this.inviteOpt;
    }
}

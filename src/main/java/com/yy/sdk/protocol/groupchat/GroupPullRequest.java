/*
 * Outgoing pull request for a group, encoded as seqId, gid and flag in that order. It cannot be
 * decoded.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class GroupPullRequest implements Marshallable {
    public short flag;
    public long gid;
    public int seqId;

    public GroupPullRequest() {}

    @Override
    public int size2() {
        // 14 = seqId 4 + gid 8 + flag 2; this value must change whenever marshall changes.
        return 14;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.putLong(this.gid);
        bb.putShort(this.flag);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }
}

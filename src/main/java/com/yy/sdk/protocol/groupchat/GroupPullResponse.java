/*
 * Decodes the reply to the pull request, reading seqId and then gid. marshall throws, but size2
 * still reports the fixed length.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupPullResponse implements Marshallable {
    private static final int LENGTH = 12;
    public long gid;
    public int seqId;

    public GroupPullResponse() {
    }

    @Override
    public int size2() {
        // 12 = seqId 4 + gid 8, the same value as LENGTH.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            this.gid = bb.getLong();
        } catch (BufferUnderflowException e) {
            // A buffer with fewer than 12 bytes ends here as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Encodes and decodes a delete-buddy request as four ints, appId, uid, seqId and peerUid, in one
 * shared order, 16 bytes in all.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Four 4-byte ints with no variable-length part, so the encoded size is always 16.
 */
public class PCS_DelBuddyReq implements Marshallable {
    public static final int URI = 515357;
    public int uid;
    public int appId;
    public int seqId;
    public int peerUid;

    @Override
    public int size2() {
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Request id is written before client id even though the fields are declared the other way
        // round; unmarshall reads in the same order.
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.peerUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Every int is read raw with no range check, so 0 or negative ids decode without
            // error.
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.peerUid = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 16 bytes ends up here and is reported as invalid protocol
            // data.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

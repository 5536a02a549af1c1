/*
 * Encodes the answer to an add-me request as four ints and one op byte, 17 bytes in all, and
 * decodes them back in the same order.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;

import java.nio.ByteBuffer;

/**
 * Fixed 17 bytes: four ints (16) and one op byte.
 */
public class PCS_AddMeOpReq implements Marshallable {
    public int appId;
    public int peerUid;
    public ENUM_ADD_BUDDY_OP op;
    public static final int URI = 513053;
    public int uid;
    public int seqId;

    @Override
    public int size2() {
        return 17;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.peerUid);
        out.put(this.op.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // With no try block, a buffer under 17 bytes surfaces as the unchecked
        // BufferUnderflowException rather than InvalidProtocolData, and an unknown op byte leaves
        // op null.
        this.uid = in.getInt();
        this.appId = in.getInt();
        this.seqId = in.getInt();
        this.peerUid = in.getInt();
        this.op = ENUM_ADD_BUDDY_OP.fromByte(in.get());
    }
}

/*
 * Carries the delete-buddy result as the same four ints as PCS_DelBuddyReq plus a resCode byte
 * mapped through ENUM_ADD_BUDDY_SERVER_OP, 17 bytes in all. marshall and unmarshall share one
 * order, and a short buffer is printed and rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Four ints followed by a single byte carrying the add-buddy server operation.
 */
public class PCS_DelBuddyRes implements Marshallable {
    public static final int URI = 515613;
    public int uid;
    /**
     * Null on a fresh instance; after a complete decode it is never null, since fromByte turns
     * every byte but 0 into ACK_FAILED, so a byte of 3 reads as ACK_FAILED.
     */
    public ENUM_ADD_BUDDY_SERVER_OP resCode;
    public int appId;
    public int seqId;
    public int peerUid;

    @Override
    public int size2() {
        // 16 bytes for appId, uid, seqId and peerUid plus 1 for resCode.
        return 17;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Write order must stay in step with unmarshall: request id, client id, seqId, peerUid,
        // then resCode.
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.peerUid);
        // resCode must be set before marshalling, because its byte value is read here.
        out.put(this.resCode.getValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.peerUid = in.getInt();
            // The operation is restored from the raw byte, so it depends on how fromByte maps
            // unknown values.
            this.resCode = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

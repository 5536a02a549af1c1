/*
 * Encodes and decodes a fixed 12-byte message of three ints in the order appId, uid, seqId, with
 * URI as its message id. marshall writes into a buffer the caller passes in, which needs at least
 * size2() bytes left, and unmarshall reads the same order back.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Three 4-byte ints, giving a fixed 12-byte encoding.
 */
public class PCS_GetAppBlackListReq implements Marshallable {
    public static final int URI = 520989;
    public int uid;
    public int appId;
    public int seqId;

    @Override
    public int size2() {
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Request id comes first on the wire; unmarshall relies on this order.
        out.putInt(this.appId);
        out.putInt(this.uid);
        // seqId is the third int, so on decode it comes from bytes 8 to 11 of the message.
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            // Fewer than 12 bytes triggers the underflow, which is rethrown as invalid protocol
            // data.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

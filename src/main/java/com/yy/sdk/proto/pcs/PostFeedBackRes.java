/*
 * Reads the server's reply to a feedback submission: two ints, seqId then responseCode, as the
 * class comment shows. It is receive-only, so size2 and marshall throw.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * <p/>
 * | seqId (uint32_t)| responseCode (uint32_t) |
 */
public class PostFeedBackRes implements Marshallable {

    public static final int uri = 0x8111D;
    public int seqId;
    public int responseCode;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        // A body shorter than 8 bytes makes getInt throw BufferUnderflowException, which is not
        // wrapped here.
        seqId = in.getInt();
        responseCode = in.getInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_PostFeedBackRes ");
        sb.append("responseCode=").append(responseCode);
        return sb.toString();
    }

}

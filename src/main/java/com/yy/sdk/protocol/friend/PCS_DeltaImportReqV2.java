/*
 * Encodes and decodes a contact import delta: appId, uid, a short seqId and a long timeout, then
 * two packed lists of longs, added phones before deleted ones. The constructor creates both lists,
 * so size2, marshall and unmarshall can use them at once. size2 sums the fixed header with each
 * list's packed size, and decoding turns a short buffer into InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Fixed header of two ints, a short and a long, followed by two long lists.
 */
public class PCS_DeltaImportReqV2 implements Marshallable {
    public static final int URI = 136477;
    public int uid;
    public ArrayList<Long> addedPhones;
    public long timeout;
    public ArrayList<Long> deletedPhones;
    public int appId;
    /**
     * seqId is a short here, unlike the int seqId of the other messages, so a value above 32767
     * only fits after a cast and then wraps negative; getShort gives it back signed.
     */
    public short seqId;

    public PCS_DeltaImportReqV2() {
        this.addedPhones = new ArrayList();
        this.deletedPhones = new ArrayList();
    }

    @Override
    public int size2() {
        // 18 bytes is 4+4+2+8 for the header, plus the encoded size of each list.
        return ((18 + ProtoPacker.calcMarshallSize(this.addedPhones)) + ProtoPacker.calcMarshallSize(this.deletedPhones));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        // The short precedes the long; swapping them would misalign every field after them.
        out.putShort(this.seqId);
        out.putLong(this.timeout);
        // Both lists share one element type, so their order on the wire is the only thing telling
        // them apart.
        ProtoPacker.marshall(out, this.addedPhones, Long.class);
        ProtoPacker.marshall(out, this.deletedPhones, Long.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getShort();
            this.timeout = in.getLong();
            // Values are appended to the existing lists, so a reused instance keeps its earlier
            // contents.
            ProtoPacker.unmarshall(in, this.addedPhones, Long.class);
            ProtoPacker.unmarshall(in, this.deletedPhones, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Builds a contact sync request from a fixed 18-byte header of appId, uid, seqId and timeout,
 * followed by a packed list of Long values and a packed list of Strings. Both lists are created in
 * the constructor, so size2 and marshall work on an empty request. unmarshall reads the header and
 * then both lists in the order marshall wrote them. Any underflow during decoding is reported as
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Fixed header of two ints, a short and a long, followed by a list of ids and a list of names.
 */
public class PCS_SyncContactsReqV3 implements Marshallable {
    public static final int URI = 142109;
    public int uid;
    public ArrayList<Long> phones;
    /**
     * timeout is an 8-byte long written after the 2-byte seqId, which is why the header is 18
     * bytes and not a multiple of 4.
     */
    public long timeout;
    public ArrayList<String> fields;
    public int appId;
    public short seqId;

    public PCS_SyncContactsReqV3() {
        // phones and fields are passed straight to the packer with no null check, so they are
        // expected to stay set.
        this.phones = new ArrayList();
        this.fields = new ArrayList();
    }

    @Override
    public int size2() {
        // 18 bytes is two 4-byte ints, a 2-byte short and an 8-byte long: 4+4+2+8.
        return ((18 + ProtoPacker.calcMarshallSize(this.phones)) + ProtoPacker.calcMarshallSize(this.fields));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        // The short comes before the long here, and unmarshall must read them in the same
        // sequence.
        out.putShort(this.seqId);
        out.putLong(this.timeout);
        // The id list must come before the name list, since each is length-delimited and read in
        // turn.
        ProtoPacker.marshall(out, this.phones, Long.class);
        ProtoPacker.marshall(out, this.fields, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getShort();
            this.timeout = in.getLong();
            // Decoded elements are added to the existing lists, so reusing an instance accumulates
            // values.
            ProtoPacker.unmarshall(in, this.phones, Long.class);
            ProtoPacker.unmarshall(in, this.fields, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 22 fixed bytes are five ints (20) plus the two-byte status; the name sits between seqId and
 * buddyUid.
 */
public class PcsBuddyDetail implements Marshallable {
    public static final int URI = 25826;
    public int appId;
    public int buddyUid;
    public String name;
    public int myUid;
    public short status;
    public int timestamp;
    public int seqId;

    @Override
    public int size2() {
        return 22 + ProtoPacker.calcMarshallSize(this.name);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        // The variable-length name comes before buddyUid, so the fields after it start at a
        // shifting offset.
        ProtoPacker.marshall(out, this.name);
        out.putInt(this.buddyUid);
        out.putInt(this.timestamp);
        out.putShort(this.status);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            this.name = ProtoPacker.unmarshallString(in);
            this.buddyUid = in.getInt();
            this.timestamp = in.getInt();
            this.status = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

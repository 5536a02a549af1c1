/*
 * Encodes and decodes a blacklist request: appId, uid and seqId, the uid list packed by
 * ProtoPacker, then the op byte. size2 adds the list's packed size to the 13 fixed bytes. Both
 * directions share one order, so the op byte after the variable-length list is found in place.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Size is 12 bytes for three ints, plus the packed list, plus 1 for the op byte that follows it.
 */
public class PCS_AppBlackListReq implements Marshallable {
    public static final int URI = 515869;
    public int appId;
    public byte op;
    public int uid;
    public int seqId;
    /**
     * Created empty, so size2 and marshall can run with no uids; an empty list still takes its
     * packed size.
     */
    public Vector<Integer> uids = new Vector();

    @Override
    public int size2() {
        return (12 + ProtoPacker.calcMarshallSize(this.uids)) + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.uids, Integer.class);
        // op comes after the list, so its offset depends on how many uids were packed.
        out.put(this.op);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            // Decoded ints are added to the existing vector; earlier contents remain.
            ProtoPacker.unmarshall(in, this.uids, Integer.class);
            this.op = in.get();
        } catch (BufferUnderflowException e) {
            // Prints the stack trace before rethrowing as InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}

/*
 * Holds a list of strings tagged with app id, the caller's uid and a sequence id. The three ints
 * go first and the name list follows, in the same order in marshall and unmarshall.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PcsStringListRes implements Marshallable {
    /**
     * Protocol identifier for this message type.
     */
    public static final int URI = 517149;
    public int appId;
    public ArrayList<String> names = new ArrayList();
    public int myUid;
    public int seqId;

    @Override
    public int size2() {
        // 12 is the three 4-byte ints; the list size comes from ProtoPacker.
        return 12 + ProtoPacker.calcMarshallSize(this.names);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.seqId);
        ProtoPacker.marshall(out, this.names, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.seqId = in.getInt();
            // Decodes into the existing names list rather than allocating a new one.
            ProtoPacker.unmarshall(in, this.names, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}

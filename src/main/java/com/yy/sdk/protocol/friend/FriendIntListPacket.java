package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Header of three ints and a flag byte, followed by a list of friend uids.
 */
public class FriendIntListPacket implements Marshallable {
    public static final int URI = 521245;
    public int clientId;
    public byte flag;
    public Vector<Integer> friendUids;
    public int requestId;
    public int seqNo;

    public FriendIntListPacket() {
        this.friendUids = new Vector();
    }

    @Override
    public int size2() {
        // 13 is three 4-byte ints plus the flag byte; the list's own size is added on top.
        return (ProtoPacker.calcMarshallSize(this.friendUids) + 13);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        out.putInt(this.seqNo);
        out.put(this.flag);
        // The list is written after the fixed header, so it has to be read last.
        ProtoPacker.marshall(out, this.friendUids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // These header reads sit outside the try block, so a short buffer throws
        // BufferUnderflowException rather than InvalidProtocolData.
        this.requestId = in.getInt();
        this.clientId = in.getInt();
        this.seqNo = in.getInt();
        this.flag = in.get();
        try {
            // Uids are added to the existing vector; a list that cannot be decoded is only printed
            // and does not stop the method.
            ProtoPacker.unmarshall(in, this.friendUids, Integer.class);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}

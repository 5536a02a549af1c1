package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a chat-room invite for several uids; only the sending side works, since unmarshall always
 * throws UnsupportedOperationException. The wire order is uid, the packed Integer list toUids,
 * seqId, roomId, msgType as a 2-byte short, then the packed msg, which differs from the field
 * order. size2 adds 4 + 4 + 8 + 2 = 18 fixed bytes to the list and string sizes. toString labels
 * uid as fromUid.
 */
public class BatchInviteUserReq implements Marshallable {
    public static final int uri = 265609;
    public int seqId;
    public int uid;
    public long roomId;
    public List<Integer> toUids = new ArrayList();
    public String msg;
    public short msgType;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        ProtoPacker.marshall(out, this.toUids, Integer.class);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putShort(this.msgType);
        ProtoPacker.marshall(out, this.msg);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size2() {
        return ((((ProtoPacker.calcMarshallSize(this.toUids) + 4) + 4) + 8) + 2) + ProtoPacker.calcMarshallSize(this.msg);
    }

    @Override
    public String toString() {
        return "fromUid = " + this.uid + " toUids size = " + this.toUids.size() + " seqId = " + this.seqId + " roomId = " + this.roomId + " msgType = " + this.msgType + " strText = " + this.msg;
    }
}

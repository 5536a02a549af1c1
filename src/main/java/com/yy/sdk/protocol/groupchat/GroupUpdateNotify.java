/*
 * Carries a uid, seqId, gid, a flag int, an opType short and a vector of uids, encoded in both
 * directions in that order. size2 adds the packed vector to the fixed fields, and unmarshall
 * rethrows underflow as InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupUpdateNotify implements Marshallable {

    public static final int URI = 0x7f783;

    public int uid;
    public int seqId;
    public long gid;
    public int flag;
    public short opType;
    /**
     * Created empty at declaration because unmarshall passes it to ProtoPacker to fill rather than
     * assigning a new vector. It is not cleared between decodes.
     */
    public Vector<Integer> uids = new Vector<Integer>();


    @Override
    public int size2() {
        // 22 = uid 4 + seqId 4 + gid 8 + flag 4 + opType 2, plus the marshalled uids
        // vector.
        return 22 + ProtoPacker.calcMarshallSize(uids);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putLong(gid);
        out.putInt(flag);
        out.putShort(opType);
        ProtoPacker.marshall(out, uids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            gid = in.getLong();
            flag = in.getInt();
            opType = in.getShort();
            ProtoPacker.unmarshall(in, uids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        String str = "";
        str += "appId=" + (uid & 0xffffffffl);
        str += ", seqId=" + (seqId & 0xffffffffl);
        str += ", gid=" + gid;
        str += ", group_flag=" + (flag & 0xffffffffl);
        // Masking the short through a long still sign-extends first, so a negative opType prints
        // as a large unsigned 32-bit value, not as 16-bit unsigned.
        str += ", update_op=" + (opType & 0xffffffffl);
        // uids prints through Vector.toString, for example [5, 7], with the values signed, unlike
        // the masked fields above.
        str += ", uids=" + uids.toString();
        return str;
    }
}

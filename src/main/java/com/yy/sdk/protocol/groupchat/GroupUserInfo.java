/*
 * Carries appId, uid, a packed userName, then seqId, sid and timestamp. Because the name sits
 * between fixed ints, size2 adds the packed name to 20 bytes of ints, and both directions use one
 * order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupUserInfo implements Marshallable {

    public static final int URI = 0x7de83;

    public int appId;
    public int uid;
    public String userName;
    public int seqId;
    public int sid;
    public int timestamp;

    @Override
    public int size2() {
        return 4 + 4                // appId uid
            + ProtoPacker.calcMarshallSize(userName)
            + 4 + 4 + 4;            // seqId sid timestamp
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        ProtoPacker.marshall(out, userName);
        out.putInt(seqId);
        out.putInt(sid);
        out.putInt(timestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            // The name must be consumed before the trailing three ints can be located. Unlike
            // GroupMember, a null result is kept, and toString then prints "null".
            userName = ProtoPacker.unmarshallString(in);
            seqId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        String str = "";
        // appId prints signed, while the other ints are masked to unsigned 32-bit values.
        str += "appId = " + appId
                + " uid = " + (uid & 0xffffffffL)
                + " userName = " + userName
                + " seqId = " + (seqId & 0xffffffffL)
                + " sid = " + (sid & 0xffffffffL)
                + " timestamp = " + (timestamp & 0xffffffffL);
        return str;
    }

}

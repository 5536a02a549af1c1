package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class GroupMember implements Marshallable {

    public int uid;
    public String userName;

    @Override
    public int size2() {
        // A 4-byte uid plus the packed userName.
        return 4 + ProtoPacker.calcMarshallSize(userName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        ProtoPacker.marshall(out, userName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        userName = ProtoPacker.unmarshallString(in);
        // A null string from the packer is normalised to empty, so toString and callers never see
        // null.
        if (userName == null) {
            userName = "";
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("uid(");
        str.append(uid & 0xffffffffL);
        str.append(")");
        str.append("userName(");
        str.append(userName);
        str.append(")");
        return str.toString();
    }

}

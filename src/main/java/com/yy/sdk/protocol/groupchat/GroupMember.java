/*
 * A uid and name pair that other messages pack as vector elements. marshall writes the uid and
 * then the packed name, and unmarshall reads them back in that order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class GroupMember implements Marshallable {

    public int uid;
    public String name;

    @Override
    public int size2() {
        // A 4-byte uid plus the packed name.
        return 4 + ProtoPacker.calcMarshallSize(name);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        ProtoPacker.marshall(out, name);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // There is no underflow handling here, so a short buffer throws BufferUnderflowException
        // to the caller. A null name is turned into an empty string.
        uid = in.getInt();
        name = ProtoPacker.unmarshallString(in);
        if (name == null) {
            name = "";
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("uid(");
        str.append(uid & 0xffffffffL);
        str.append(")");
        str.append("userName(");
        str.append(name);
        str.append(")");
        return str.toString();
    }

}

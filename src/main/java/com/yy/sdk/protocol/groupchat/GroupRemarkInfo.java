/*
 * Pairs an int flag with a packed remark string and serves as the value type of the members map in
 * GroupMembersPush. marshall and unmarshall share the flag-then-remark order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupRemarkInfo implements Marshallable {
    public int flag;
    public String remark;

    public GroupRemarkInfo() {}

    @Override
    public int size2() {
        return (4) + ProtoPacker.calcMarshallSize(this.remark);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.flag);
        ProtoPacker.marshall(bb, this.remark);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.flag = bb.getInt();
            this.remark = ProtoPacker.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The mask prints flag as an unsigned value, so a flag of -2 shows as 4294967294.
        return "flag=" + (this.flag & 4294967295L) + ", remark=" + this.remark;
    }
}

/*
 * Holds one member's int flag and two optional strings, marshalled as the int followed by two
 * ProtoPacker-packed strings. It also provides a value comparison that treats null and empty
 * strings as equal.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupMemberInfo implements Marshallable {
    public int flag;
    public String remark;
    public String phone;

    public GroupMemberInfo() {
        // Default flag for a bare instance; unmarshall replaces it.
        this.flag = 65536;
    }

    public GroupMemberInfo(String name, String rem, int f) {
        // This default is overwritten by f a few lines later, so the flag always ends up equal to
        // the argument.
        this.flag = 65536;
        // Empty strings are stored as null, so after this constructor phone and remark are each
        // either null or non-empty.
        if (name == null || name.isEmpty()) {
            name = null;
        }
        this.phone = name;
        if (rem == null || rem.isEmpty()) {
            rem = null;
        }
        this.remark = rem;
        this.flag = f;
    }

    /**
     * Compares phone, then remark, then flag, treating null and "" as equal at each step. For
     * example, phone null against phone "" matches, while a remark of "a" against "b" returns
     * false before the flags are compared. inf must be non-null, because its fields are read
     * directly.
     */
    public boolean isSameAs(GroupMemberInfo inf) {
        boolean retVal = true;
        String name = "";
        String rem = "";
        String myName = this.phone;
        String myRem = this.remark;
        String otherName = inf.phone;
        String otherRem = inf.remark;
        if (myName != null && !myName.isEmpty()) {
            name = myName;
        }
        if (name.equals(otherName != null && !otherName.isEmpty() ? otherName : "")) {
            if (myRem != null && !myRem.isEmpty()) {
                rem = myRem;
            }
            if (rem.equals(otherRem != null && !otherRem.isEmpty() ? otherRem : "")) {
                if (this.flag != inf.flag) {
                    retVal = false;
                }
                return retVal;
            }
        }
        return false;
    }

    @Override
    public int size2() {
        return (4 + ProtoPacker.calcMarshallSize(this.phone)) + ProtoPacker.calcMarshallSize(this.remark);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.flag);
        ProtoPacker.marshall(bb, this.phone);
        ProtoPacker.marshall(bb, this.remark);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.flag = bb.getInt();
            this.phone = ProtoPacker.unmarshallString(bb);
            this.remark = ProtoPacker.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "[flag=" + this.flag + ", phone=" + this.phone + ", remark=" + this.remark + "]";
    }
}

package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Its size is the nation string plus six ints, 24 bytes in all. marshall writes nothing, so it
 * does not match size2.
 */
public class AccountInfo implements Marshallable {
    static final int HEADER_SIZE = 24;
    public int acctType;
    public int day;
    public int invite;
    public String nation;
    public int regist;
    public int share;
    public int month;

    @Override
    public int size2() {
        return ProtoPacker.calcMarshallSize(this.nation) + 24;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The nation string comes first, then six ints in the order shown.
            this.nation = ProtoPacker.unmarshallString(in);
            this.acctType = in.getInt();
            this.regist = in.getInt();
            this.month = in.getInt();
            this.day = in.getInt();
            this.invite = in.getInt();
            this.share = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return (" mNation=" + this.nation + " mAcctType=" + this.acctType + " mRegist=" + this.regist + " mMonth=" + this.month + " mDay=" + this.day + " mInvite=" + this.invite) + " mShare=" + this.share;
    }
}

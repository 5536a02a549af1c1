package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Its size is the countryCode string plus six ints, 24 bytes in all. marshall writes nothing, so it
 * does not match size2.
 */
public class AccountInfo implements Marshallable {
    static final int HEADER_SIZE = 24;
    public int type;
    public int dailyFee;
    public int inviteFee;
    public String countryCode;
    public int regist;
    public int shareFee;
    public int monthlyFee;

    @Override
    public int size2() {
        return ProtoPacker.calcMarshallSize(this.countryCode) + 24;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The countryCode string comes first, then six ints in the order shown.
            this.countryCode = ProtoPacker.unmarshallString(in);
            this.type = in.getInt();
            this.regist = in.getInt();
            this.monthlyFee = in.getInt();
            this.dailyFee = in.getInt();
            this.inviteFee = in.getInt();
            this.shareFee = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return (" mNation=" + this.countryCode + " mAcctType=" + this.type + " mRegist=" + this.regist + " mMonth=" + this.monthlyFee + " mDay=" + this.dailyFee + " mInvite=" + this.inviteFee) + " mShare=" + this.shareFee;
    }
}

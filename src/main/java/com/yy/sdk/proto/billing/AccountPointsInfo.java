package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Its size is the countryCode string plus four ints, 16 bytes in all. The type int precedes the string
 * on the wire.
 */
public class AccountPointsInfo implements Marshallable {
    static final int HEADER_SIZE = 16;
    public int status;
    public String countryCode;
    public int fee;
    public int total;
    public int type;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // type is read before countryCode, which is unlike AccountInfo and AccountStatsInfo, where
            // the string comes first.
            this.type = in.getInt();
            this.countryCode = ProtoPacker.unmarshallString(in);
            this.status = in.getInt();
            this.fee = in.getInt();
            this.total = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size2() {
        return ProtoPacker.calcMarshallSize(this.countryCode) + 16;
    }

    @Override
    public String toString() {
        return (" mType=" + this.type + " mNation=" + this.countryCode + " mAcctType=" + this.status + " mPtsAdd=" + this.fee) + " mPtsTotal=" + this.total;
    }
}

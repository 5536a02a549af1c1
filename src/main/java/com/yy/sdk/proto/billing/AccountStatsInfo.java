package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Its size is the nation string plus eight ints, 32 bytes in all.
 */
public class AccountStatsInfo implements Marshallable {
    static final int HEADER_SIZE = 32;
    public int add;
    public int fSp;
    public int fUsed;
    public int lSp;
    public int lUsed;
    public String nation;
    public int pSp;
    public int pUsed;
    public int res;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The read order is the nation string, res, add, then the used and sp pairs for f, l
            // and p.
            this.nation = ProtoPacker.unmarshallString(in);
            this.res = in.getInt();
            this.add = in.getInt();
            this.fUsed = in.getInt();
            this.fSp = in.getInt();
            this.lUsed = in.getInt();
            this.lSp = in.getInt();
            this.pUsed = in.getInt();
            this.pSp = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size2() {
        return ProtoPacker.calcMarshallSize(this.nation) + 32;
    }

    @Override
    public String toString() {
        return "(Nation:" + this.nation + ", res:" + this.res + ", add:" + this.add + ", f_used:" + this.fUsed + ", f_sp:" + this.fSp + ", l_used:" + this.lUsed + ", l_sp:" + this.lSp + ", p_used:" + this.pUsed + ", p_sp:" + this.pSp + ")";
    }
}

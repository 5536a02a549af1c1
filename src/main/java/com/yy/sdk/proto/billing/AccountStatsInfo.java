/*
 * One per-country record of billing statistics, decoded from a ByteBuffer.
 * AccountDetailsListResponse decodes a vector of these into its specs field through ProtoPacker.
 * unmarshall reads a string followed by eight ints, and size2 counts the string's encoded size
 * plus those ints. A buffer underflow is printed and rethrown as InvalidProtocolData.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Its size is the countryCode string plus eight ints, 32 bytes in all.
 */
public class AccountStatsInfo implements Marshallable {
    static final int HEADER_SIZE = 32;
    public int add;
    public int freeSurplus;
    public int freeUsed;
    public int lastingSurplus;
    public int lastingUsed;
    public String countryCode;
    public int purchasedSurplus;
    public int purchasedUsed;
    public int res;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The read order is the countryCode string, res, add, then the used and sp pairs for f, l
            // and p.
            this.countryCode = ProtoPacker.unmarshallString(in);
            // A change to this read order also has to change the order the sender uses, because
            // the fields have no tags.
            this.res = in.getInt();
            this.add = in.getInt();
            this.freeUsed = in.getInt();
            this.freeSurplus = in.getInt();
            this.lastingUsed = in.getInt();
            this.lastingSurplus = in.getInt();
            this.purchasedUsed = in.getInt();
            this.purchasedSurplus = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size2() {
        // For example, a countryCode that ProtoPacker sizes at 4 bytes gives a size2 of 36.
        return ProtoPacker.calcMarshallSize(this.countryCode) + 32;
    }

    @Override
    public String toString() {
        // The short labels follow the order of the reads: f for free, l for lasting and p for
        // purchased, each as a used and surplus pair.
        return "(Nation:" + this.countryCode + ", res:" + this.res + ", add:" + this.add + ", f_used:" + this.freeUsed + ", f_sp:" + this.freeSurplus + ", l_used:" + this.lastingUsed + ", l_sp:" + this.lastingSurplus + ", p_used:" + this.purchasedUsed + ", p_sp:" + this.purchasedSurplus + ")";
    }
}

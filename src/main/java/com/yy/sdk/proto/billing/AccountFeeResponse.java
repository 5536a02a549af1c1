/*
 * Decode-only billing response; size2 and marshall always throw UnsupportedOperationException.
 * unmarshall reads appId, uid and an 8-byte telephone, then an optional fee and an optional vector
 * of AccountPointsInfo. Any underflow becomes InvalidProtocolData.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AccountFeeResponse implements Marshallable {
    public static int TYPE_ID = 772296;
    public int appId;
    public int fee;
    public Vector<AccountPointsInfo> items = new Vector<>();
    public long telephone;
    public int uid;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.telephone = in.getLong();
            // Any leftover byte triggers the fee read. If only 1 to 3 bytes remain, getInt
            // underflows and the catch rethrows it as InvalidProtocolData.
            if (in.remaining() > 0) {
                this.fee = in.getInt();
            }
            if (in.remaining() > 0) {
                // Items are read only after fee, so items can be present only if fee is present
                // too.
                ProtoPacker.unmarshall(in, this.items, AccountPointsInfo.class);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // telephone is printed as a signed long, and items is not printed.
        return "appId(" + (this.appId & 4294967295L) + ") uid(" + (4294967295L & this.uid) + ") telephone(" + this.telephone + ") fee(" + (4294967295L & this.fee) + ")";
    }
}

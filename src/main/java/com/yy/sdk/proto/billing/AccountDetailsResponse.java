/*
 * Decode-only billing response; size2 and marshall always throw UnsupportedOperationException.
 * unmarshall fills the fields in wire order and turns any buffer underflow into
 * InvalidProtocolData. toString prints the totals as unsigned, then lists each inviteStatus entry.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class AccountDetailsResponse implements Marshallable {
    public static int KIND_FREE = 1;
    public static int KIND_LASTING = 2;
    public static int KIND_NONE = 0;
    public static int KIND_PURCHASED = 3;
    public static int TYPE_ID = 775112;
    public int appId;
    public HashMap<Long, Integer> inviteStatus = new HashMap<>();
    public int flags;
    public int forever;
    public int remain;
    public int seqId;
    public int total;
    public int type;
    public int used;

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
        // The field order is fixed by the wire format. The inviteStatus map sits between flags and
        // total.
        try {
            this.appId = in.getInt();
            this.type = in.getInt();
            this.flags = in.getInt();
            // Keys are read as Long and values as Integer, into the existing inviteStatus map.
            ProtoPacker.unmarshall(in, this.inviteStatus, Long.class, Integer.class);
            this.total = in.getInt();
            this.used = in.getInt();
            this.remain = in.getInt();
            this.forever = in.getInt();
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // type and flags are left out, and size reports how many entries inviteStatus holds.
        String re = "appId(" + (this.appId & 4294967295L) + ") size(" + this.inviteStatus.size() + ") total(" + (this.total & 4294967295L) + ") used(" + (this.used & 4294967295L) + ") remain(" + (4294967295L & this.remain) + ") forever(" + (4294967295L & this.forever) + ") seqId(" + (4294967295L & this.seqId) + ")";
        for (Long id : this.inviteStatus.keySet()) {
            // Each value is unboxed and masked to unsigned. For example, an entry 7 mapped to -2
            // prints as " 7(4294967294)". HashMap order is unspecified, so entries can appear in
            // any order.
            re = re + " " + id + "(" + (4294967295L & this.inviteStatus.get(id).intValue()) + ")";
        }
        return re;
    }
}

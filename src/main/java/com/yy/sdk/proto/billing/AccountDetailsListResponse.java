/*
 * Decode-only billing response; size2 and marshall always throw UnsupportedOperationException.
 * unmarshall reads eight ints, from appId to seqId, and then the accountDetails map. After that it
 * reads optional trailing sections, each only when enough bytes remain: a type int, six free,
 * lasting and purchased counters, the specs vector, then the points vector. Fields whose section
 * is absent keep their defaults of 0 or an empty vector. toString prints the header ints as
 * unsigned, followed by the map and the counters.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AccountDetailsListResponse implements Marshallable {
    public static final int RESULT_107 = 107;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int RESULT_0 = 0;
    public static final int RESULT_2 = 2;
    public static final int RESULT_4 = 4;
    public static final int RESULT_7 = 7;
    public static final int RESULT_8 = 8;
    public static final int RESULT_11 = 11;
    public static final int RESULT_102 = 102;
    /**
     * TYPE_ID is public, static and not final, so any code can reassign it.
     */
    public static int TYPE_ID = 773064;
    public Map<Integer, Integer> accountDetails = new HashMap<>();
    public int appId;
    public int forever;
    public int freeUsed;
    public int freeSurplus;
    public int lastingUsed;
    public int lastingSurplus;
    public Vector<AccountPointsInfo> points = new Vector<>();
    public int purchasedUsed;
    public int purchasedSurplus;
    public int remain;
    public int resCode;
    public int seqId;
    public Vector<AccountStatsInfo> specs = new Vector<>();
    public int total;
    public int type;
    public int uid;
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
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.resCode = in.getInt();
            this.total = in.getInt();
            this.used = in.getInt();
            this.remain = in.getInt();
            this.forever = in.getInt();
            this.seqId = in.getInt();
            // Integer keys and values are read into the existing accountDetails map.
            ProtoPacker.unmarshall(in, this.accountDetails, Integer.class, Integer.class);
            // The trailing fields are optional and read only when enough bytes remain.
            if (in.remaining() >= 4) {
                this.type = in.getInt();
            }
            // 24 bytes is six ints of 4 bytes each. If only 8 bytes remain at this point, this
            // block is skipped, all six counters stay 0, and those 8 bytes go to the specs
            // unmarshall instead.
            if (in.remaining() >= 24) {
                this.freeUsed = in.getInt();
                this.freeSurplus = in.getInt();
                this.lastingUsed = in.getInt();
                this.lastingSurplus = in.getInt();
                this.purchasedUsed = in.getInt();
                this.purchasedSurplus = in.getInt();
            }
            // specs and points are each read only when at least one byte is left. A truncated
            // section throws BufferUnderflowException, which the catch turns into
            // InvalidProtocolData.
            if (in.remaining() > 0) {
                ProtoPacker.unmarshall(in, this.specs, AccountStatsInfo.class);
            }
            if (in.remaining() > 0) {
                ProtoPacker.unmarshall(in, this.points, AccountPointsInfo.class);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Masking with 4294967295L widens each int to a long and prints it unsigned, so an appId
        // of -1 shows as 4294967295. resCode is not included.
        String re = "appId(" + (this.appId & 4294967295L) + ") uid(" + (4294967295L & this.uid) + ") total(" + (this.total & 4294967295L) + ") used(" + (4294967295L & this.used) + ") remain(" + (4294967295L & this.remain) + ") forever(" + (4294967295L & this.forever) + ") seqId(" + (4294967295L & this.seqId) + ")";
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : this.accountDetails.entrySet()) {
            builder.append("(" + entry.getKey() + ":" + entry.getValue() + ")");
        }
        // type and the six counters are printed signed and unmasked, while specs and points are
        // not printed at all.
        return re + "accountDetails{" + builder + "}" + " type(" + this.type + ") free(" + this.freeUsed + "+" + this.freeSurplus + ") lasting(" + this.lastingUsed + "+" + this.lastingSurplus + ") purchased(" + this.purchasedUsed + "+" + this.purchasedSurplus;
    }
}

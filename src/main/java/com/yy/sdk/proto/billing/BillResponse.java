/*
 * Decodes a billing reply carrying a message string, a gift fee, a result code and, when bytes
 * remain, a gift state byte and a list of AccountPointsInfo entries. A reply that ends before
 * resCode fails with InvalidProtocolData. One that ends after resCode decodes with defaults for
 * the tail.
 */
package com.yy.sdk.proto.billing;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Reply decoded field message field in wire order; only unmarshall is implemented, so sending one
 * through size2 or marshall throws.
 */
public class BillResponse implements Marshallable {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_NEG_1 = -1;
    public static int uri = 780232;
    public int giftFee;
    public String message;
    public byte giftState = (byte) 0;
    public int appId;
    public int uid;
    public int seqId;
    public long telephone;
    public int resCode;
    /**
     * points is created with each instance so unmarshall has a collection to fill. It stays empty
     * when nothing follows giftState.
     */
    public Vector<AccountPointsInfo> points = new Vector();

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
            this.seqId = in.getInt();
            this.message = ProtoPacker.unmarshallString(in);
            this.giftFee = in.getInt();
            this.resCode = in.getInt();
            // The last two fields are optional: a shorter reply keeps giftState at 0 and leaves
            // points empty instead of failing.
            if (in.remaining() > 0) {
                this.giftState = in.get();
            }
            // remaining() is checked again after giftState. With exactly one trailing byte,
            // giftState is set, remaining drops to 0, and the list read is skipped.
            if (in.remaining() > 0) {
                ProtoPacker.unmarshall(in, this.points, AccountPointsInfo.class);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // The ids print unsigned while giftFee and resCode keep their sign. The points list is not
        // part of the text.
        return "seqId(" + (((long) this.seqId) & 4294967295L) + ") " + "telephone(" + this.telephone + ") " + "uid(" + (((long) this.uid) & 4294967295L) + ") " + "appId(" + (((long) this.appId) & 4294967295L) + ") " + "by(" + this.message + ") " + "addFee(" + this.giftFee + ") " + "result(" + this.resCode + ") " + "monClearFlag(" + this.giftState + ") ";
    }
}
